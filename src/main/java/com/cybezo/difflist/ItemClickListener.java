package com.cybezo.difflist;

import android.view.View;

/**
 * Receives clicks on the items of a list.
 */
public interface ItemClickListener<T> {

    /**
     * @param view     the clicked view
     * @param item     the item bound to the clicked row
     * @param position the adapter position the item was bound at
     */
    void onItemClick(View view, T item, int position);
}
