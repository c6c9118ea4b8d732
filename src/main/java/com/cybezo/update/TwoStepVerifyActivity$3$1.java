/*
 * Runs on the UI thread after the check and first removes the loading dialog. If two-step
 * verification is on, it closes the activity; otherwise it shows the verification dialog again. If
 * showing throws, needRefresh makes the next onResume show the dialog.
 */
package com.cybezo.update;

import com.cybezo.base.dialog.LoadingBuilder;

class TwoStepVerifyActivity$3$1 implements Runnable {
    final TwoStepVerifyActivity$3 outer;
    final Boolean enabled;

    TwoStepVerifyActivity$3$1(TwoStepVerifyActivity$3 outer, Boolean enabled) {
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
