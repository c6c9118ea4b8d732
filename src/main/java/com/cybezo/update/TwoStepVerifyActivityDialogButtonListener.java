/*
 * Dialog button handler in which only the negative button has an effect. While isIn24Use is set,
 * it just dismisses the dialog; otherwise it asks the activity to check the two-step status again.
 */
package com.cybezo.update;

import android.content.DialogInterface;

class TwoStepVerifyActivityDialogButtonListener implements DialogInterface.OnClickListener {
    final TwoStepVerifyActivity activity;

    TwoStepVerifyActivityDialogButtonListener(TwoStepVerifyActivity activity) {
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
