package com.cybezo.io.preview.handler;

import com.cybezo.io.preview.EncryptOutputStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;

class NormalPreviewHandler$7$1 implements IDownloadStream.Factory {
    final NormalPreviewHandler$7 outer;

    NormalPreviewHandler$7$1(NormalPreviewHandler$7 outer) {
        this.outer = outer;
    }

    @Override
    public IDownloadStream create(IDownloadTask task) {
        return new EncryptOutputStream(outer.handler.request.getFileVersionKey(), task);
    }
}
