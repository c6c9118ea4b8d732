/*
 * Runs RxJava work on a page's UI thread by giving each task to the page's delayed runner.
 * scheduleDirect and each Worker wrap the task in a ScheduledRunnable, which skips the task once
 * disposed and sends any Throwable it throws to RxJavaPlugins.onError. A Worker also shares one
 * disposed flag across all its tasks. Disposing only sets flags, so a task already posted is
 * skipped when it fires rather than removed from the page's queue.
 */
package com.cybezo.base.framework;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler that posts work through a page's delayed UI-thread runner.
 */
public class CustomScheduler extends Scheduler {


    /**
     * Every Scheduler made here and every Worker it creates post through the same page.
     */
    public static Scheduler create(BasePageInterface bpi) {
        return new CustomScheduler(bpi);
    }

    private BasePageInterface page;

    private CustomScheduler(BasePageInterface page) {
        this.page = page;
    }

    /**
     * Each task passes through the RxJavaPlugins.onSchedule hook first, and the delay is turned
     * into milliseconds; for example, 2 SECONDS becomes 2000 ms. The returned ScheduledRunnable
     * cancels only by being skipped when it fires.
     */
    @Override
    public Disposable scheduleDirect(final Runnable run, final long delay, final TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");
        final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(decoratedRun);
        page.runOnUiThreadDelayed(scheduled, unit.toMillis(delay));
        return scheduled;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(page);
    }

    /**
     * One disposed flag covers every task this worker posted. Disposing the worker stops any task
     * that has not yet started, even one already handed to the page.
     */
    private static final class HandlerWorker extends Worker {
        private final BasePageInterface page;

        private volatile boolean disposed;

        HandlerWorker(BasePageInterface page) {
            this.page = page;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            if (disposed) {
                return Disposables.disposed();
            }

            final Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

            // The task checks the worker's flag when it fires, because dispose() cannot remove it
            // from the page's queue.
            ScheduledRunnable scheduled = new ScheduledRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!disposed) {
                        decoratedRun.run();
                    }
                }
            });

            page.runOnUiThreadDelayed(scheduled, unit.toMillis(delay));
            // If the worker was disposed while the task was being posted, callers get an
            // already-disposed handle.
            if (disposed) {
                return Disposables.disposed();
            }
            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private static final class ScheduledRunnable implements Disposable, Runnable {
        private final Runnable task;
        private volatile boolean disposed; // Checked before the task runs.

        ScheduledRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (disposed) {
                return;
            }
            // Errors go to the global RxJavaPlugins handler instead of being thrown out on the UI
            // thread.
            try {
                task.run();
            } catch (Throwable e) {
                RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}
