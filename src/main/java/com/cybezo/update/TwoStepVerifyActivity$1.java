/*
 * Button handler for the two-step verification dialog, acting only on the negative (cancel-text)
 * button. When isIn24Use is set, that button just dismisses the dialog; otherwise it starts a
 * server check of whether two-step verification is now on.
 */
package com.cybezo.update;

import android.content.DialogInterface;

class TwoStepVerifyActivity$1 implements DialogInterface.OnClickListener {
    final TwoStepVerifyActivity activity;

    TwoStepVerifyActivity$1(TwoStepVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (activity.isIn24Use) {
                dialog.dismiss();
                return;
            }
            activity.checkTwoStepStatus();
        }
    }
}
