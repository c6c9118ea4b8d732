/*
 * Observer for decryption progress of a downloaded preview. When progress reaches 100, it sends a
 * generated log in the background and hands the decrypted path to the handler. On error, it sends
 * one of three failure logs in the background, chosen by error type, then forwards the error to
 * the handler.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.encryption.EncryptException;
import com.cybezo.io.encryption.EncryptionBullet;
import com.cybezo.io.offline.exception.OfflineException;
import com.cybezo.net.NetworkException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

class NormalPreviewHandlerDownloadObserver implements Observer {
    final NormalPreviewHandler handler;

    NormalPreviewHandlerDownloadObserver(NormalPreviewHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        onDecryptProgress((EncryptionBullet) o);
    }

    public void onDecryptProgress(EncryptionBullet encryptionBullet) {
        if (encryptionBullet.getProgress() < 100) {
            int percent = encryptionBullet.getProgress() * 10 / encryptionBullet.getTotal();
        } else {
            // The log request runs on the io scheduler and is not awaited, so onResult is called
            // at once. A failed log only prints a stack trace.
            Observable.create(new NormalPreviewHandlerLogGeneratedTask(this)).subscribeOn(Schedulers.io())
                    .subscribe(new NormalPreviewHandlerLogGeneratedObserver(this));
            handler.onResult(encryptionBullet.getPath());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Offline and encryption errors log a preview failure. A NetworkException of type
        // not_support logs an unsupported file. Every other error logs a transform failure
        // carrying its message.
        if (e instanceof OfflineException || e instanceof EncryptException) {
            Observable.create(new NormalPreviewHandlerLogPreviewFailedTask(this)).subscribeOn(Schedulers.io())
                    .subscribe(new NormalPreviewHandlerLogPreviewFailedObserver(this));
        } else if (e instanceof NetworkException && NetworkException.NetExcep.not_support.equals(((NetworkException) e).getExceptionType())) {
            Observable.create(new NormalPreviewHandlerLogNotSupportedTask(this)).subscribeOn(Schedulers.io())
                    .subscribe(new NormalPreviewHandlerLogNotSupportedObserver(this));
        } else {

            Observable.create(new NormalPreviewHandlerLogTransformFailedTask(this, e)).subscribeOn(Schedulers.io())
                    .subscribe(new NormalPreviewHandlerLogTransformFailedObserver(this));
        }
        // Runs in every branch, after the matching log task has been subscribed.
        handler.onError((Exception) e);
    }

    @Override
    public void onComplete() {

    }

}
