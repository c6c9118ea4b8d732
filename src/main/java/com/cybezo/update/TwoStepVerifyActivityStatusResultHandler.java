/*
 * UI-thread step after the two-step check. It dismisses the loading dialog, then leaves the
 * activity when two-step verification is on, and otherwise shows the verify dialog. If showing
 * that dialog throws, needRefresh is set on the activity instead.
 */
package com.cybezo.update;

import com.cybezo.base.dialog.LoadingBuilder;

class TwoStepVerifyActivityStatusResultHandler implements Runnable {
    final TwoStepVerifyActivityStatusCheckProcess outer;
    final Boolean enabled;

    TwoStepVerifyActivityStatusResultHandler(TwoStepVerifyActivityStatusCheckProcess outer, Boolean enabled) {
        this.outer = outer;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        LoadingBuilder.dismiss(outer.activity.getSupportFragmentManager());
        if (enabled) {
            outer.activity.exitActivity();
        } else {
            try {
                outer.activity.showTwoStepVerifyDialog();
            } catch (Exception e) {
                outer.activity.needRefresh = true;
            }
        }
    }
}
