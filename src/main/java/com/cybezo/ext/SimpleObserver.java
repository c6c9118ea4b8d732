/*
 * An Observer that ignores subscription, values and completion and only passes errors to
 * AppDebug.errorWithThrowable with a fixed tag. Overriding only some callbacks leaves the others
 * as no-ops.
 */
package com.cybezo.ext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SimpleObserver<T> implements Observer<T> {
    private static final String TAG = "SimpleObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        AppDebug.errorWithThrowable(TAG, "observable error", e);
    }

    @Override
    public void onComplete() {
    }
}
