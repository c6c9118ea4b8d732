/*
 * Base for cancellable jobs: run calls doWork only if not yet cancelled, treats the
 * WorkStoppedException from checkStopped as a normal end, and marks the worker finished. The flags
 * are volatile because cancel and the getters run on other threads.
 */
package com.cybezo.cv.work;

import com.cybezo.cv.fragment.WorkStoppedException;

/**
 * 可取消的后台任务：doWork 中通过 checkStopped 检查是否已被取消
 */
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
            // 任务已取消
        } finally {
            // Also set when doWork throws some other exception, which still propagates.
            finished = true;
        }
    }

    /**
     * 在新线程中执行
     */
    public void execute() {
        Thread thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    /**
     * 取消任务，任务在下一个检查点结束
     */
    public void cancel() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 已取消则抛出 WorkStoppedException 结束任务
     */
    protected void checkStopped() {
        if (stopped) {
            throw new WorkStoppedException();
        }
    }
}
