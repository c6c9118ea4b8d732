/*
 * Sends a generated-preview log for the request's file id, along with the milliseconds elapsed
 * since the request timestamp, and emits true on success.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.api.PreviewLogApi;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NormalPreviewHandlerLogGeneratedTask implements ObservableOnSubscribe<Boolean> {
    final NormalPreviewHandlerDownloadObserver outer;

    NormalPreviewHandlerLogGeneratedTask(NormalPreviewHandlerDownloadObserver outer) {
        this.outer = outer;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) {
        // The request is fetched inline, and the caller subscribes on the io scheduler. Any
        // exception goes to the emitter rather than escaping subscribe.
        try {
            NetEngine.request(PreviewLogApi.INSTANCE.logGenerated(outer.handler.request.getFileId(), System.currentTimeMillis() - outer.handler.request.getTimestamp())).fetch();
            e.onNext(true);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
