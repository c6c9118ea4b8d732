package com.cybezo.difflist;

import android.view.View;

/**
 * Receives check state changes of checkable list items.
 */
public interface ItemCheckedChangeListener<T> {

    void onItemCheckedChanged(View view, T item, int position, boolean isChecked);
}
