/*
 * Sends an unsupported-file log with the file id, elapsed time since the request timestamp,
 * enterprise id, file extension, file size and request kind name. It emits true on success or
 * passes the request error to the emitter.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.api.PreviewLogApi;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NormalPreviewHandlerLogNotSupportedTask implements ObservableOnSubscribe<Boolean> {
    final NormalPreviewHandlerDownloadObserver outer;

    NormalPreviewHandlerLogNotSupportedTask(NormalPreviewHandlerDownloadObserver outer) {
        this.outer = outer;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) {
        // A user with no enterprise is logged with enterprise id 0.
        long enterpriseId = AppDataCache.getUserInfo().getEnterprise() != null ? AppDataCache.getUserInfo().getEnterprise().getId() : 0L;
        String fileExtention = CybezoFileCache.getFileSuffix(outer.handler.request.getFileName());
        try {
            NetEngine.request(PreviewLogApi.INSTANCE.logNotSupported(outer.handler.request.getFileId(), System.currentTimeMillis() - outer.handler.request.getTimestamp(), enterpriseId, fileExtention, outer.handler.request.getFileItem().size, outer.handler.request.getKind().name())).fetch();
            e.onNext(true);
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
