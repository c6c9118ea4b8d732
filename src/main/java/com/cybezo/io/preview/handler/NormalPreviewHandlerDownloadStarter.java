/*
 * RxJava function that takes a preview bullet, reports its Representation to the handler, and
 * downloads the representation's download_url into the preview cache directory. The download gets
 * an id built from the URL and the target path, and it writes through an encrypting stream keyed
 * by the request's file version key.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.id.UrlPathIdGenerator;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class NormalPreviewHandlerDownloadStarter implements Function {
    final NormalPreviewHandler handler;
    final FileItem fileItem;

    NormalPreviewHandlerDownloadStarter(NormalPreviewHandler handler, FileItem fileItem) {
        this.handler = handler;
        this.fileItem = fileItem;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return startDownload((PreviewBullet) o);
    }

    public ObservableSource<TaskState> startDownload(PreviewBullet bullet) {
        Representation representation = (Representation) bullet.getPayload();
        handler.onRepresentation(representation);
        // The file name here must equal the one NormalPreviewHandlerDownloadDecryptor rebuilds,
        // because decryption reads from that same cache path.
        return handler.rxOffline.download(representation.download_url, PreviewUtils.previewCacheDir, OfflineUtils.buildFileName(fileItem, handler.request.getKind()), new DownloadConfig.Builder().withIdGenerator(new UrlPathIdGenerator(representation.download_url, PreviewUtils.joinPath(PreviewUtils.previewCacheDir, OfflineUtils.buildFileName(fileItem, handler.request.getKind())))).withStreamFactory(new NormalPreviewHandlerEncryptStreamFactory(this)).build());
    }
}
