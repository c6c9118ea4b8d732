package com.cybezo.base.framework;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.widget.mixedlist.MixedListDataLoadInterface;
import com.cybezo.widget.mixedlist.MixedListInterface;
import com.cybezo.widget.mixedlist.MixedListItemInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMixedListDataView implements MixedListDataLoadInterface, MixedListItemInterface {

    private MixedListInterface mixedListInterface;
    protected final List<ListAdapterDelegate> delegates = new ArrayList<>();

    protected abstract void registerDelegates(List<ListAdapterDelegate> delegates);

    @Override
    public final int getItemType(int position) {
        ListAdapterDelegate delegate = findDelegate(getItem(position));
        if (delegate != null) {
            return delegates.indexOf(delegate);
        }
        return -1;
    }

    private ListAdapterDelegate findDelegate(Object item) {
        if (item != null) {
            for (int i = 0; i < delegates.size(); i++) {
                ListAdapterDelegate delegate = delegates.get(i);
                if (delegate.isForViewType(item)) {
                    return delegate;
                }
            }
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        return delegates.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        Object item = getItem(position);
        if (item != null) {
            ListAdapterDelegate delegate = findDelegate(item);
            if (delegate != null) {
                delegate.bindViewHolder(item, position, viewHolder, payloads);
            }
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void attachTo(MixedListInterface mixedListView) {
        this.mixedListInterface = mixedListView;
    }

    @Override
    @CallSuper
    public void reload() {
        setRefreshing(false);
    }

    protected void setRefreshing(boolean isRefreshing) {
        if (mixedListInterface != null) {
            mixedListInterface.finishItemLoading(this, isRefreshing);
        }
    }

    protected void notifyDataChanged() {
        if (mixedListInterface != null) {
            mixedListInterface.refreshItem(this);
        }
    }
}
