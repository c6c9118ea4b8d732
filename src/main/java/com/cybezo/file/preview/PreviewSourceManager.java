/*
 * Holds the list of file items that a preview pages through and answers lookups on it. `loadItems`
 * fills the list in one of two ways. When the Bundle flag "getFormLibrary" is set, it starts with
 * an empty list that a folder loader fills on an IO thread; a consumer then fires the callback.
 * Otherwise it takes the Bundle's serialized "ItemLists" and calls the callback at once. Because
 * `items` starts null, `loadItems` must run before the accessors. The nested creator builds a
 * black grid `RecyclerView` around a given adapter.
 */
package com.cybezo.file.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.image.ImageSize;
import com.cybezo.model.item.FileItem;
import com.cybezo.widget.view.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PreviewSourceManager {
    ArrayList<FileItem> items;
    protected Context context;

    public PreviewSourceManager(Context context) {
        this.context = context;
    }

    public void onRestoreState(final Bundle restoredInstanceState) {

    }

    public void loadItems(final Bundle bundle, final FileItem item, final ItemCacheLoadCallback callback) {
        // A null Bundle counts as "not from library", so the passed list or the single item is
        // used.
        final boolean isLoadFormLibrary = bundle != null && bundle.getBoolean("getFormLibrary");

        if (isLoadFormLibrary) {//从图库获取
            // The empty list must exist before subscribing, because the loader clears and fills
            // this same object instead of replacing it.
            items = new ArrayList<>();
            // With only `subscribeOn` and no `observeOn`, the consumer, and so
            // `callback.onLoaded`, runs on the IO scheduler's thread, after `loadItems` has
            // returned.
            Observable.create(new PreviewSourceManagerFolderPicturesLoader(this, item)).subscribeOn(Schedulers.io())
                    .subscribe(new PreviewSourceManagerLoadedConsumer(this, callback));
        } else {//从传递参数获取
            // With a null Bundle, `items` keeps whatever list it already held.
            if (bundle != null)
                items = (ArrayList<FileItem>) bundle.getSerializable("ItemLists");

            // A missing or empty list falls back to a one-element list of the item being opened,
            // so a preview always has at least that item.
            if (items == null || items.size() == 0) {
                items = new ArrayList<>();
                items.add(item);
            }
            callback.onLoaded();
        }
    }


    public FileItem getItem(int position) {
        // Out-of-range positions return null instead of throwing; for example, position 3 in a
        // list of size 3 gives null.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public int getSize() {
        return items.size();
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public int indexOfItem(FileItem item) {
        return items.indexOf(item);
    }

    public boolean containsItem(FileItem item) {
        return items.contains(item);
    }

    public FileItem findItemById(long id) {
        for (FileItem item : items) {
            // Matches on the `id` field rather than `equals` and returns the first match.
            if (id == item.id)
                return item;
        }
        return null;
    }

    /**
     * Returns the index the item had before removal, for example 2 for the third item. It returns
     * -1 when the list is null or empty, or when the item is absent, since `indexOf` gives -1 and
     * `remove` then changes nothing.
     */
    public int removeItem(FileItem item) {
        AppDebug.debug("ImageBrowserActivity", "removeItem -- remove ok");
        if (items != null && items.size() > 0) {
            int position = items.indexOf(item);
            items.remove(item);
            return position;
        }
        return -1;
    }

    public int replaceItem(FileItem item) {
        if (items != null && items.size() > 0) {
            // The slot is found with `equals`, and the passed instance is stored there in place of
            // the old one.
            int index = items.indexOf(item);
            if (index >= 0) {
                items.set(index, item);
                return index;
            }
        }
        return -1;
    }

    public void updateItemAt(int index) {
        // An out-of-range index reaches `onItemUpdated` as null, because `getItem` returns null.
        onItemUpdated(getItem(index));
    }

    public void release() {

    }

    void onItemUpdated(FileItem item) {

    }


    /**
     * `spanCount` must be set before `createRecyclerView`; `GridLayoutManager` rejects a span
     * count below 1.
     */
    public static class GridPreviewCreator {
        public ImageSize size;
        public int spanCount;
        PreviewItemViewHolder.OnItemClickListener itemClickListener;


        protected GridPreviewCreator setItemClickListener(PreviewItemViewHolder.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }


        public RecyclerView createRecyclerView(Context context, RecyclerView.Adapter adapter) {
            Resources res = context.getResources();
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            recyclerView.setBackgroundColor(Color.BLACK);
            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            int space = res.getDimensionPixelOffset(R.dimen.page_preview_image_spacing);
            // The spacing decoration uses the same span count as the layout manager, so the gaps
            // line up with the columns.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, true));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return recyclerView;
        }
    }
}
