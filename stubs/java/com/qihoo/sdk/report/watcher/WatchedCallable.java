// Stand-in for the QDAS SDK's com.qihoo.sdk.report.watcher.WatchedCallable: a one-shot callable the monitor tracks from submit to finish.
package com.qihoo.sdk.report.watcher;

import java.util.concurrent.Callable;

final class WatchedCallable<V> implements Callable<V> {
    private final Callable<V> task;
    private final TargetWatchersMonitor monitor;

    WatchedCallable(Callable<V> task, TargetWatchersMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
        monitor.register(task);
    }

    @Override
    public V call() throws Exception {
        monitor.startTarget(task);
        try {
            return task.call();
        } finally {
            monitor.unregister(task);
        }
    }
}
