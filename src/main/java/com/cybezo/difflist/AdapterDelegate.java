package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * One view type of a {@link com.cybezo.difflist.adapter.ListDelegationAdapter}: it says which
 * items it displays, creates their view holders and binds them.
 */
public abstract class AdapterDelegate<T> {

    /**
     * @return true when this delegate displays the given item
     */
    public abstract boolean isForViewType(Object item);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
