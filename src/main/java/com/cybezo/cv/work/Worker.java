/*
 * Base for cancellable background jobs. execute starts run on a new thread named after the
 * subclass, and run calls doWork at most once. cancel only sets a flag, which doWork polls through
 * checkStopped.
 */
package com.cybezo.cv.work;

import com.cybezo.cv.fragment.WorkStoppedException;

public abstract class Worker implements Runnable {
    private volatile boolean stopped = false;
    private volatile boolean finished = false;

    public abstract void doWork();

    @Override
    public final void run() {
        try {
            if (!stopped) {
                doWork();
            }
        } catch (WorkStoppedException e) {
        } finally {
            // Set even when doWork throws something other than a stop, so isFinished reports that
            // a run ended, not that it succeeded.
            finished = true;
        }
    }

    public void execute() {
        Thread thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    public void cancel() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isFinished() {
        return finished;
    }

    protected void checkStopped() {
        if (stopped) {
            throw new WorkStoppedException();
        }
    }
}
