package com.cybezo.io.preview.handler;

import com.cybezo.api.PreviewLogApi;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NormalPreviewHandler$4$8 implements ObservableOnSubscribe<Boolean> {
    final NormalPreviewHandler$4 outer;
    final Throwable error;

    NormalPreviewHandler$4$8(NormalPreviewHandler$4 outer, Throwable error) {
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
