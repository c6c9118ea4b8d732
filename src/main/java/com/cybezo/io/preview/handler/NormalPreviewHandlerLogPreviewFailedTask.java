/*
 * Sends a preview-failed log for the request's file id with the milliseconds since the request
 * timestamp. It emits true on success, and any request exception goes to the emitter.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.api.PreviewLogApi;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NormalPreviewHandlerLogPreviewFailedTask implements ObservableOnSubscribe<Boolean> {
    final NormalPreviewHandlerDownloadObserver outer;

    NormalPreviewHandlerLogPreviewFailedTask(NormalPreviewHandlerDownloadObserver outer) {
        this.outer = outer;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) {
        try {
            NetEngine.request(PreviewLogApi.INSTANCE.logPreviewFailed(outer.handler.request.getFileId(), System.currentTimeMillis() - outer.handler.request.getTimestamp())).fetch();
            e.onNext(true);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
