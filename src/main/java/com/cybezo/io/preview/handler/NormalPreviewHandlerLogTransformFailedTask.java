/*
 * Sends a transform-failed log for the request's file id with the elapsed milliseconds and the
 * error message. It emits true on success, and any request exception goes to the emitter.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.api.PreviewLogApi;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NormalPreviewHandlerLogTransformFailedTask implements ObservableOnSubscribe<Boolean> {
    final NormalPreviewHandlerDownloadObserver outer;
    /**
     * Only this error's message is sent, and that message may be null.
     */
    final Throwable error;

    NormalPreviewHandlerLogTransformFailedTask(NormalPreviewHandlerDownloadObserver outer, Throwable error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) {
        try {
            NetEngine.request(PreviewLogApi.INSTANCE.logTransformFailed(outer.handler.request.getFileId(), System.currentTimeMillis() - outer.handler.request.getTimestamp(), error.getMessage())).fetch();
            e.onNext(true);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
