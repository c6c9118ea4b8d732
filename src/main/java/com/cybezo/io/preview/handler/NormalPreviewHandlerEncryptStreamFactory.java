/*
 * Download stream factory that gives each download task an EncryptOutputStream keyed by the
 * request's file version key, so the preview is written to the cache encrypted.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.preview.EncryptOutputStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;

class NormalPreviewHandlerEncryptStreamFactory implements IDownloadStream.Factory {
    final NormalPreviewHandlerDownloadStarter outer;

    NormalPreviewHandlerEncryptStreamFactory(NormalPreviewHandlerDownloadStarter outer) {
        this.outer = outer;
    }

    @Override
    public IDownloadStream create(IDownloadTask task) {
        return new EncryptOutputStream(outer.handler.request.getFileVersionKey(), task);
    }
}
