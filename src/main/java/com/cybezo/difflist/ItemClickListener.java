/*
 * Reports a tap on a list row, with the row's view, item and position.
 */
package com.cybezo.difflist;

import android.view.View;

public interface ItemClickListener<T> {

    void onItemClick(View view, T item, int position);
}
