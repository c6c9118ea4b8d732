package com.qihoo.sdk.report.watcher;

import android.os.SystemClock;

public final class WatchedTarget {

    long startTime = -1;
    final StackTraceElement[] callerStack;
    private final Object target;

    Thread thread;
    final long enqueueTime;
    long tickDuration;
    StackTraceElement[] tickStack;

    WatchedTarget(StackTraceElement[] callerStack, Object target) {
        this.callerStack = callerStack;
        this.target = target;
        enqueueTime = SystemClock.elapsedRealtime();
    }

    final void start() {
        startTime = SystemClock.elapsedRealtime();
        thread = Thread.currentThread();
    }

    final void reset() {
        tickDuration = 0;
        startTime = -1;

        tickStack = null;
        thread = null;
    }

    final void stop() {
        tickDuration = 0;
        startTime = -1;

        tickStack = null;
        thread = null;
    }

    public final TargetKey key() {
        return new TargetKey(target.getClass(), target.hashCode());
    }

    public static final class TargetKey {
        public final Class type;
        public final long id;

        private TargetKey(Class type, long id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public final String toString() {
            return ("c:" + type + ",id:" + id);
        }
    }
}
