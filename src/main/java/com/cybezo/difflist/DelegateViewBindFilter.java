/*
 * Hook that runs after a delegate has bound a row, for extra adjustments to that row.
 */
package com.cybezo.difflist;

import android.support.v7.widget.RecyclerView;

public interface DelegateViewBindFilter<T> {

    void onViewBind(T item, int position, RecyclerView.ViewHolder holder);
}
