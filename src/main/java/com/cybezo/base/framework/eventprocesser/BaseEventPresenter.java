/*
 * Gives presenters a base that acts through a page: it forwards errors, resolves strings through
 * the page's activity, and shows loading and result dialogs built by LoadingBuilder. Showing and
 * dismissing are posted to the UI thread and matched by a fragment tag. A show is done only while
 * the page is at least RESUMED and is otherwise dropped. A dismiss requested outside that state is
 * deferred until the page reaches STARTED, so a loading dialog shown earlier still gets closed.
 */
package com.cybezo.base.framework.eventprocesser;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvp.Presenter;

public abstract class BaseEventPresenter extends Presenter {
    public final BasePageInterface page;

    public BaseEventPresenter(BasePageInterface page) {
        this.page = page;
    }

    /**
     * The Boolean result of canHandle is ignored, so an unhandled error is simply dropped here.
     */
    public void handleError(Throwable e) {
        page.canHandle(e);
    }

    public Context getContext2() {
        return page.getContext();
    }

    /**
     * The args are used as format arguments for the resource string.
     */
    public String getString(int resId, Object... args) {
        return page.getBaseActivity().getString(resId, args);
    }

    public String getString2(int resId) {
        return page.getBaseActivity().getString(resId);
    }

    /**
     * Requests made while the page is paused or stopped are not queued, and the dialog never
     * appears.
     */
    public void showLoading(final String content, final String loadTag) {
        if (page.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            getPage().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.builder().content(content).build().show(getPage().getSupportFragmentManager(), loadTag);
                }
            });
        }
    }

    /**
     * loadTag must equal the tag used in showLoading for the matching dialog to be found.
     */
    public void dismissLoading(final String loadTag) {
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), loadTag);
            }
        };
        if (page.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            getPage().runOnUiThread(dismiss);
        } else {
            // Deferred through the page's lifecycle so the dismiss is not lost while the page is
            // in the background.
            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    getPage().runOnUiThread(dismiss);
                }
            });
        }
    }

    /**
     * Same as showResultWithListener with no dismiss callback.
     */
    public void showResult(boolean success, String text, String tag) {
        showResultWithListener(success, text, tag, null);
    }

    public void showResultWithListener(final boolean success, final String text, final String tag, final DialogInterface.OnDismissListener listener) {
        if (page.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            getPage().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // success picks the success or fail dialog type; the listener, which may be
                    // null, runs when the dialog is dismissed.
                    LoadingBuilder.builder()
                            .type(success ? LoadingBuilder.Type.success : LoadingBuilder.Type.fail)
                            .content(text)
                            .dismissListener(listener)
                            .build()
                            .show(getPage().getSupportFragmentManager(), tag);
                }
            });
        }
    }

    /**
     * Delegates to the page with STARTED as the state to wait for.
     */
    public void runWhenStarted(final Runnable runnable) {
        getPage().runWhenState(runnable, Lifecycle.State.STARTED);
    }

    public BasePageInterface getPage() {
        return page;
    }
}
