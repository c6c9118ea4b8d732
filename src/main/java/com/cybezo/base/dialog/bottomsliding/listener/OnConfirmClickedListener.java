/*
 * Callback for a confirm click, given the clicked view.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

public interface OnConfirmClickedListener {

    void onConfirmClicked(View view);
}
