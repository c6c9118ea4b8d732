/*
 * Callback for a cancel click, given the clicked view.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

public interface OnCancelClickedListener {

    void onCancelClicked(View view);
}
