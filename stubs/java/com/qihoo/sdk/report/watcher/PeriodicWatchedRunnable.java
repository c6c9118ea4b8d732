// Stand-in for the QDAS SDK's com.qihoo.sdk.report.watcher.PeriodicWatchedRunnable: a repeating task, registered once, whose watch resets after each run.
package com.qihoo.sdk.report.watcher;

final class PeriodicWatchedRunnable implements Runnable {
    private final Runnable task;
    private final TargetWatchersMonitor monitor;

    PeriodicWatchedRunnable(Runnable task, TargetWatchersMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        monitor.startTarget(task);
        try {
            task.run();
        } finally {
            monitor.resetTarget(task);
        }
    }
}
