/*
 * Observer of EncryptionBullet progress. It hands the result path to the handler once progress
 * reaches 100 and passes any stream error to the handler's onError.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.encryption.EncryptionBullet;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class NormalPreviewHandlerDecryptObserver implements Observer {
    final NormalPreviewHandler handler;

    NormalPreviewHandlerDecryptObserver(NormalPreviewHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable p0) {

    }

    @Override
    public void onNext(Object o) {
        onEncryptProgress((EncryptionBullet) o);
    }

    public void onEncryptProgress(EncryptionBullet itm) {
        // Bullets below 100 produce no handler callback. Only a bullet at 100 or above delivers a
        // result path.
        if (itm.getProgress() < 100) {
            int percent = itm.getProgress() * 100 / itm.getTotal();
        } else {
            handler.onResult(itm.getPath());
        }
    }

    @Override
    public void onError(Throwable e) {
        handler.onError((Exception) e);
    }

    @Override
    public void onComplete() {

    }

}
