/*
 * Runnable that submits the activity's two-step status check process to the executor obtained from
 * TaskBuilder.
 */
package com.cybezo.update;

import lanronia.execute.TaskBuilder;

class TwoStepVerifyActivityCheckSubmitter implements Runnable {
    final TwoStepVerifyActivity activity;

    TwoStepVerifyActivityCheckSubmitter(TwoStepVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TaskBuilder.getExecuter().submit(activity.twoStepCheckProcess);
    }
}
