// Stand-in for the QDAS SDK's com.qihoo.sdk.report.watcher.WatchedRunnable: a one-shot task the monitor tracks from submit to finish.
package com.qihoo.sdk.report.watcher;

final class WatchedRunnable implements Runnable {
    private final Runnable task;
    private final TargetWatchersMonitor monitor;

    WatchedRunnable(Runnable task, TargetWatchersMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
        monitor.register(task);
    }

    @Override
    public void run() {
        monitor.startTarget(task);
        try {
            task.run();
        } finally {
            monitor.unregister(task);
        }
    }
}
