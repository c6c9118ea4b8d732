package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

/**
 * Called when the cancel item of a bottom sliding dialog is tapped.
 */
public interface OnCancelClickedListener {

    void onCancelClicked(View view);
}
