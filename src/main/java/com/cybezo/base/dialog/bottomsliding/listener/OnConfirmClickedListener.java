package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

/**
 * Called when the confirm item of a bottom sliding dialog is tapped.
 */
public interface OnConfirmClickedListener {

    void onConfirmClicked(View view);
}
