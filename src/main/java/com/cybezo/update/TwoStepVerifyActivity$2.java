/*
 * Posted with a 300 ms delay by checkTwoStepStatus; it submits the activity's two-step check
 * process to the TaskBuilder executor.
 */
package com.cybezo.update;

import lanronia.execute.TaskBuilder;

class TwoStepVerifyActivity$2 implements Runnable {
    final TwoStepVerifyActivity activity;

    TwoStepVerifyActivity$2(TwoStepVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TaskBuilder.getExecuter().submit(activity.twoStepCheckProcess);
    }
}
