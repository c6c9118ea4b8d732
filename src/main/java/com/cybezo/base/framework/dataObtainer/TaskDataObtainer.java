/*
 * Presenter that loads data from two sources on a background executor and hands each result to
 * onResult on the UI thread. The local source calls the subclass's process(), and the network
 * source calls its loadData(). onObtained picks which loaders to submit from its two flags.
 * Results are dropped when the page's activity is missing or finishing.
 */
package com.cybezo.base.framework.dataObtainer;

import android.content.Context;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvp.Presenter;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.ProcessableGroup;

public abstract class TaskDataObtainer<T> extends Presenter implements ProcessorInterface<T> {
    protected BasePageInterface page;

    public TaskDataObtainer(BasePageInterface page) {
        this.page = page;
    }


    /**
     * Both flags submit the two loaders together as one group; a single flag submits that loader
     * alone; with neither flag set, nothing is submitted.
     */
    public void onObtained(boolean catchData, boolean loadNet) {
        if (catchData && loadNet) {
            group = new ProcessableGroup<>();
            group.add2(new BaseProcessable[]{libraryLoader, networkLoader});
            TaskBuilder.getExecuter().submit(group);
        } else if (catchData) {
            TaskBuilder.getExecuter().submit(libraryLoader);
        } else if (loadNet) {
            TaskBuilder.getExecuter().submit(networkLoader);
        }
    }

    public Context getContext() {
        return page.getContext();
    }

    /**
     * Errors are passed to the page's handler; its boolean answer is not used here.
     */
    public void handleError(Exception e) {
        this.page.canHandle(e);
    }

    public abstract void onResult(boolean fromNet, T t);

    /**
     * Replaced by a new group on each call where both flags are set.
     */
    private ProcessableGroup<T> group;


    protected TaskDataObtainer<T>.LoadSourceFormLibrary libraryLoader = new LoadSourceFormLibrary();

    private TaskDataObtainer<T>.LoadSourceFormNetwork networkLoader = new LoadSourceFormNetwork();

    private class LoadSourceFormLibrary extends BaseProcessable<T> {

        @Override
        protected T process(ProcessParam processParam) {
            return TaskDataObtainer.this.process();
        }

        @Override
        protected void onResult(ProcessParam processParam, final T t) {
            final BaseActivity activity = page.getBaseActivity();
            // Checked before posting so no result reaches a finished screen; onResult gets false
            // to mark the local source.
            if (activity != null && !activity.isFinishing()) {
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaskDataObtainer.this.onResult(false, t);
                    }
                });
            }
        }

    }

    private class LoadSourceFormNetwork extends BaseProcessable<T> {

        @Override
        protected T process(ProcessParam processParam) throws Exception {
            return loadData();
        }

        @Override
        protected void onResult(ProcessParam processParam, final T t) {
            BaseActivity activity = page.getBaseActivity();
            // Same guard as the local loader, but onResult receives true to mark network data.
            if (activity != null && !activity.isFinishing()) {
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaskDataObtainer.this.onResult(true, t);
                    }
                });
            }
        }
    }

    public abstract T loadData() throws Exception;
}
