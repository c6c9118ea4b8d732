/*
 * Tracks tasks and periodically hands their state to pluggable listeners. register records a
 * WatchedTarget, holding the registering thread's stack, keyed weakly by the task object.
 * startTarget, resetTarget and unregister look that entry up, update it and notify each listener;
 * a task with no entry is ignored. A TickScheduler, driven either by a five-second timer or by the
 * system's minute-tick broadcast, walks all targets under the shared lock. On each tick it
 * refreshes elapsed time and stack for started targets, then passes each target to the listeners
 * that accept it.
 */
package com.qihoo.sdk.report.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.qihoo.sdk.report.common.Logger2;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TargetWatchersMonitor {
    /**
     * Weak keys let an entry vanish once its task object is no longer reachable elsewhere, even
     * without unregister. WeakHashMap is not synchronized, so every access goes through lock.
     */
    final Map<Object, WatchedTarget> targets = new WeakHashMap<>();
    final Object lock = new Object();
    /**
     * Copy-on-write lets the lifecycle methods iterate the listeners without holding lock.
     */
    final List<TargetListener> listeners = new CopyOnWriteArrayList<>();
    TickScheduler tickScheduler;
    /**
     * Used by TimeTickScheduler to run each tick off the broadcast receiver's thread.
     */
    final ExecutorService executor = Logger2.getExecutor();

    private WatchedTarget findTarget(Object key) {
        synchronized (lock) {
            return targets.get(key);
        }
    }

    final void register(Object task) {
        // The current thread's stack captures where register was called, such as the scheduling
        // call in ExecutorProxies for fixed-rate tasks.
        WatchedTarget target = new WatchedTarget(Thread.currentThread().getStackTrace(), task);

        // Listeners are notified after the lock is released, so callbacks do not hold up lookups.
        // Registering the same task again replaces its earlier entry.
        synchronized (lock) {
            targets.put(task, target);
        }

        for (TargetListener listener : listeners) {
            listener.onRegistered(target);
        }
    }

    final void startTarget(Object target) {
        WatchedTarget watchedTarget = findTarget(target);
        if (watchedTarget != null) {
            watchedTarget.start();

            for (TargetListener listener : listeners) {
                listener.onStarted(watchedTarget);
            }
        }
    }

    final void resetTarget(Object target) {
        WatchedTarget watchedTarget = findTarget(target);
        if (watchedTarget != null) {
            watchedTarget.reset();

            for (TargetListener listener : listeners) {
                listener.onReset(watchedTarget);
            }
        }
    }

    final void unregister(Object task) {
        WatchedTarget target = findTarget(task);
        if (target != null) {
            // The target is stopped before it is removed from the map. Listeners then get
            // onStopping only after later ticks can no longer see it.
            target.stop();
            synchronized (lock) {
                targets.remove(task);
            }

            for (TargetListener listener : listeners) {
                listener.onStopping(target);
            }
        }
    }

    public interface TargetListener {
        void onRegistered(WatchedTarget target);
        void onStarted(WatchedTarget target);
        void onStopping(WatchedTarget target);
        void onReset(WatchedTarget target);
        boolean accepts(WatchedTarget target);
        void process(WatchedTarget target);
    }

    public interface TickScheduler {
        void start();
    }

    final class PeriodicScheduler implements TickScheduler {
        private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        /**
         * Non-null once start has run; start checks it to ignore repeated calls.
         */
        private volatile ScheduledFuture tickFuture;
        private final int periodSeconds = 5;

        @Override
        public final void start() {
            if (tickFuture != null) {
                return;
            }

            // An initial delay of 0 runs one tick at once, then one every periodSeconds (5 s).
            tickFuture = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Logger2.log("TargetWatchersMonitor", "tickWatchers");
                        // The whole tick holds lock, so register, unregister and lookups wait
                        // until every listener's accepts and process calls have returned for every
                        // target.
                        synchronized (lock) {
                            for (WatchedTarget target : targets.values()) {
                                // Only targets with a non-negative startTime get their duration
                                // and stack refreshed. For example, startTime 1000 and
                                // elapsedRealtime 6000 give a tickDuration of 5000 ms. Other
                                // targets are still offered to listeners with their earlier
                                // values.
                                if (target.startTime >= 0) {
                                    target.tickDuration =
                                            SystemClock.elapsedRealtime() - target.startTime;

                                    // Takes a snapshot of the target's thread stack as of this
                                    // tick.
                                    target.tickStack = target.thread.getStackTrace();
                                }

                                for (TargetListener listener : listeners) {
                                    if (listener.accepts(target)) {
                                        listener.process(target);
                                    }
                                }
                            }
                        }
                    }
                    catch (Throwable t) {
                        // Catching everything keeps the timer alive, because a
                        // ScheduledExecutorService cancels later runs of a fixed-rate task once
                        // one run throws.
                        Logger2.log("TargetWatchersMonitor", "run", t);
                    }
                }
            }, 0, periodSeconds, TimeUnit.SECONDS);
        }
    }

    final class TimeTickScheduler implements TickScheduler {
        private final Context context;

        TimeTickScheduler(Context context) {
            this.context = context;
        }

        @Override
        public final void start() {
            //监听时间变化
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered
            // in code, as here. Each call to start registers another receiver, and this class
            // never unregisters one.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // onReceive runs on the main thread, so the tick, which holds lock and
                    // captures stacks, is handed to executor instead.
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                Logger2.log("TargetWatchersMonitor", "tickWatchers");
                                // Does the same work as PeriodicScheduler's tick, but once per
                                // minute-tick broadcast.
                                synchronized (lock) {
                                    for (WatchedTarget target : targets.values()) {
                                        if (target.startTime >= 0) {
                                            target.tickDuration =
                                                    SystemClock.elapsedRealtime() - target.startTime;

                                            target.tickStack = target.thread.getStackTrace();
                                        }

                                        for (TargetListener listener : listeners) {
                                            if (listener.accepts(target)) {
                                                listener.process(target);
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Throwable t) {
                                // Logged under the tag "onReceive", so failures here can be told
                                // apart from PeriodicScheduler's "run" entries.
                                Logger2.log("TargetWatchersMonitor", "onReceive", t);
                            }
                        }
                    });
                }
            }, filter);
        }
    }
}
