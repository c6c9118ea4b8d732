/*
 * Reports a change in a row's checked state, with the row's view, item and position.
 */
package com.cybezo.difflist;

import android.view.View;

public interface ItemCheckedChangeListener<T> {

    void onItemCheckedChanged(View view, T item, int position, boolean isChecked);
}
