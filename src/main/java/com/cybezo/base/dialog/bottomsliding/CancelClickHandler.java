package com.cybezo.base.dialog.bottomsliding;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener;

class CancelClickHandler implements OnCancelClickedListener {
    final BottomSlidingNewDialog dialog;

    CancelClickHandler(BottomSlidingNewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancelClicked(View view) {
        dialog.dismiss();
    }
}
