/*
 * Rendering for one row type in a delegation adapter: isForViewType claims items,
 * onCreateViewHolder makes the holder, and bindViewHolder fills it with the item and its payloads.
 */
package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterDelegate<T> {

    public abstract boolean isForViewType(Object item);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
