/*
 * Feeds a RecyclerView from a BaseDisplayList and hands each row to the first registered
 * AdapterDelegate that claims it. Most mutators change the display list, run display() so headers,
 * footers and inserted rows are rebuilt around the items, and then notify the RecyclerView.
 * updateItems instead diffs a snapshot of the old rows against the new ones. A delegate's index in
 * registration order is its view type, so getItemViewType, onCreateViewHolder and onBindViewHolder
 * all rely on that list staying stable. getHeader exposes rows by position to a sticky-header
 * layout manager.
 */
package com.cybezo.difflist.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.difflist.display.SimpleDisplayList;
import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {
    /**
     * A delegate's position here is the view type returned by getItemViewType. Reordering or
     * removing entries would map view types already handed out to different delegates.
     */
    private final List<AdapterDelegate> delegates = new ArrayList<>();
    protected BaseDisplayList<T> displayList = new SimpleDisplayList<>();

    public ListDelegationAdapter() {
    }

    public void addDelegate(AdapterDelegate<?> delegate) {
        delegates.add(delegate);
    }

    public void setDisplayList(BaseDisplayList<T> displayList) {
        this.displayList = displayList;
    }

    public BaseDisplayList<T> getItems() {
        return displayList;
    }

    public void setItems(Collection<?> items) {
        setItems(items, true);
    }

    /**
     * Replaces every item; the unchecked cast means a wrongly typed element only fails later, when
     * a delegate uses it. A null collection leaves just the headers and footers after display(),
     * and notify=false leaves notification to the caller.
     */
    @SuppressWarnings("unchecked")
    public void setItems(Collection<?> items, boolean notify) {
        displayList.clear();
        if (items != null) {
            displayList.addAll((Collection<? extends T>) items);
        }
        displayList.display();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * New items go to the end of the backing rows, after any footers. The following display()
     * pulls them back between the items and the footers in the same order.
     */
    @SuppressWarnings("unchecked")
    public void addItems(Collection<?> items) {
        if (items != null) {
            displayList.addAll((Collection<? extends T>) items);
        }
        notifyDataChanged();
    }

    public void addItem(T item) {
        displayList.add(item);
        notifyDataChanged();
    }

    public void removeItem(T item) {
        if (displayList.remove(item)) {
            notifyDataChanged();
        }
    }

    /**
     * The position counts display rows, so header, footer and inserted group rows are included.
     */
    public void removeItem(int position) {
        displayList.remove(position);
        notifyDataChanged();
    }

    public void updateItem(T item) {
        int index = displayList.update(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Animates a full replacement by copying the old rows before clear() and the new rows after
     * display(). DiffUtil then works out the moves, inserts, removals and changes between the two
     * snapshots.
     */
    @SuppressWarnings("unchecked")
    public void updateItems(Collection<?> items) {
        final List<Object> oldRows = new ArrayList<Object>(displayList);
        displayList.clear();
        if (items != null) {
            displayList.addAll((Collection<? extends T>) items);
        }
        displayList.display();
        final List<Object> newRows = new ArrayList<Object>(displayList);
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldRows.size();
            }

            @Override
            public int getNewListSize() {
                return newRows.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                Object oldRow = oldRows.get(oldItemPosition);
                return oldRow == null ? newRows.get(newItemPosition) == null : oldRow.equals(newRows.get(newItemPosition));
            }

            // Contents count as unchanged only for the very same instance. For example, old row A
            // and new row A2 with A.equals(A2) match as the same item but are reported as changed,
            // so that row is rebound instead of removed and reinserted.
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldRows.get(oldItemPosition) == newRows.get(newItemPosition);
            }
        }).dispatchUpdatesTo(this);
    }

    public void notifyDataChanged() {
        displayList.display();
        notifyDataSetChanged();
    }

    public void setFooter(Object footer) {
        displayList.updateFooter(footer);
        notifyDataChanged();
    }

    public void setSearchHeader(Object searchHeader) {
        displayList.insertHeader(searchHeader);
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = displayList.get(position);
        // The first delegate whose isForViewType accepts the row wins, so a broad delegate
        // registered early shadows later ones.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No AdapterDelegate added for the item at position " + position + ": " + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegates.get(holder.getItemViewType()).bindViewHolder(displayList.get(position), position, holder, payloads);
    }

    /**
     * Positions out of range return null instead of throwing, e.g. -1 or size().
     */
    @Override
    public Object getHeader(int position) {
        if (position < 0 || position >= displayList.size()) {
            return null;
        }
        return displayList.get(position);
    }
}
