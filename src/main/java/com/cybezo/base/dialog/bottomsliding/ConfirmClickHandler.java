package com.cybezo.base.dialog.bottomsliding;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;

class ConfirmClickHandler implements OnConfirmClickedListener {
    final BottomSlidingNewDialog dialog;

    ConfirmClickHandler(BottomSlidingNewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirmClicked(View view) {
        dialog.dismiss();
    }
}
