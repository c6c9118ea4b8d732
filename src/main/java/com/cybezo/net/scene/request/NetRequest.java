/*
 * Fetches a response body from a Target and converts it into a T, either synchronously, on
 * NetEngine's executor with callbacks, on that executor with callbacks posted to the main thread,
 * or as an RxJava Observable. All paths go through target.requestBody(), and all but fetchBody
 * then call parse. Parse uses the converter set on this request and otherwise falls back to
 * NetEngine's default converter.
 */
package com.cybezo.net.scene.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.cybezo.net.scene.JSONConvert;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.target.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class NetRequest<T> {
    protected Target target;

    public NetRequest(Target target) {
        this.target = target;
    }

    JSONConvert jsonConvert;

    public NetRequest<T> setJsonConvert(JSONConvert jsonConvert) {
        this.jsonConvert = jsonConvert;
        return this;
    }

    /**
     * Runs the fetch and parse on NetEngine's executor at background priority and calls the
     * callback on that worker thread. Any exception from the request, from parsing or from
     * onSuccess itself reaches onFailure. The returned value is false in every case.
     */
    public boolean execute(final NetCallBack<T> callBack) {
        NetEngine.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    String result = target.requestBody();
                    callBack.onSuccess(parse(result));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFailure(e);
                }
            }
        });
        return false;
    }

    /**
     * Wraps the caller's callback so that both outcomes are posted to a Handler bound to the main
     * looper. This means the callback runs on the UI thread whichever thread calls enqueue.
     */
    public void enqueue(final NetCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        execute(new NetCallBack<T>() {
            @Override
            public void onSuccess(final T result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(final Exception exception) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(exception);
                    }
                });
            }
        });
    }

    public T fetch() throws Exception {
        String result = target.requestBody();
        return parse(result);
    }

    public String fetchBody() throws Exception {
        return target.requestBody();
    }

    /**
     * Emits one parsed result and then completes, with subscription work scheduled on NetEngine's
     * executor. On failure, onError comes first and RxJava ignores the following onComplete.
     */
    public Observable<T> observe() {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) {
                try {
                    e.onNext(fetch());
                } catch (Throwable throwable) {
                    e.onError(throwable);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.from(NetEngine.getExecutor()));
    }

    /**
     * The cast is unchecked. The converter builds an object of target.getResultType(), so a
     * mismatch with T only surfaces where the result is used.
     */
    protected T parse(String result) {
        return (T) (jsonConvert != null ? jsonConvert : NetEngine.getDefaultConvert()).fromJson(result, target.getResultType());
    }
}
