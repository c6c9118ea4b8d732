/*
 * Runs callbacks on the main thread, either through a main-looper Handler or deferred until a
 * LifecycleOwner reaches a required state. runWhenState first hops to the main thread, then runs
 * the task at once or queues it. onStateChanged fires on every lifecycle event this object
 * observes, and runs the queued tasks whose state is now reached. release drops both pending
 * handler messages and queued tasks.
 */
package com.cybezo.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UIThreadManager implements LifecycleObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each entry is {Runnable, Lifecycle.State}. Entries do not record their owner, so they are
     * checked against whichever owner raises the next event.
     */
    private final List<Object[]> waiting = new ArrayList<>();

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void runWhenState(final LifecycleOwner owner, final Runnable runnable, final Lifecycle.State state) {
        // Re-posting from other threads keeps every read of the lifecycle state and every change
        // to waiting on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runWhenState(owner, runnable, state);
                }
            });
        } else if (owner.getLifecycle().getCurrentState().isAtLeast(state)) {
            runnable.run();
        } else {
            waiting.add(new Object[]{runnable, state});
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onStateChanged(LifecycleOwner owner) {
        Lifecycle.State current = owner.getLifecycle().getCurrentState();
        // The loop iterates over a copy because a running task may call runWhenState and add to
        // waiting. The remove() check makes sure each task runs at most once.
        for (Iterator<Object[]> iterator = new ArrayList<>(waiting).iterator(); iterator.hasNext(); ) {
            Object[] task = iterator.next();
            if (current.isAtLeast((Lifecycle.State) task[1]) && waiting.remove(task)) {
                ((Runnable) task[0]).run();
            }
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        waiting.clear();
    }
}
