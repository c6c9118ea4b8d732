package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;

/**
 * Called after a {@link ListAdapterDelegate} has bound an item, so that the owner of the list
 * can adjust the bound view.
 */
public interface DelegateViewBindFilter<T> {

    void onViewBind(T item, int position, RecyclerView.ViewHolder holder);
}
