/*
 * RxJava function that runs on a finished download and starts decrypting the stored preview file
 * with the item's file version key.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.encryption.EncryptionBullet;
import com.cybezo.io.encryption.RxEncryption;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.item.FileItem;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class NormalPreviewHandlerDownloadDecryptor implements Function {
    final NormalPreviewHandler handler;
    final FileItem fileItem;

    NormalPreviewHandlerDownloadDecryptor(NormalPreviewHandler handler, FileItem fileItem) {
        this.handler = handler;
        this.fileItem = fileItem;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return decryptDownloaded((TaskState) o);
    }

    public ObservableSource<EncryptionBullet> decryptDownloaded(TaskState it) throws Exception {
        // The path is rebuilt from the preview cache directory and OfflineUtils.buildFileName with
        // the item and request kind, not read from the TaskState. It must match the name the
        // download step wrote.
        String downloaedPath = PreviewUtils.previewCacheDir + "/" + OfflineUtils.buildFileName(fileItem, handler.request.getKind());
        return new RxEncryption().decryptFile(downloaedPath, fileItem.getFile_version_key());
    }
}
