/*
 * Prepares a local decrypted copy of a file for preview and turns its path into preview
 * parameters. prepare picks one of three sources: a stored offline copy looked up by file id, a
 * file already in the preview cache directory, or a fresh download driven by the preview's
 * observable. A cached file is checked against the server's representation info when the network
 * is up, and opened as is otherwise. The offline and cached paths decrypt through RxEncryption
 * with a file version key, and results go to observer and function classes built with this
 * handler. prepare sets useOfflineCopy and mItem, which buildParams later reads.
 */
package com.cybezo.io.preview.handler;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.zenverel.core.CoreData;
import com.cybezo.api.FileFolderApi;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.ext.framework.ApplicationHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.encryption.EncryptionBullet;
import com.cybezo.io.encryption.RxEncryption;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.scene.NetEngine;
import com.bravilia.transfermanager.download.DownloadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class NormalPreviewHandler extends PreviewHandler<String> {
    /**
     * Offline record found in prepare; it is assigned only on an offline hit, together with
     * useOfflineCopy.
     */
    private NewOfflineItem mItem;

    /**
     * Set by cancel; volatile makes the write visible on other threads, such as those running the
     * Rx chains.
     */
    volatile boolean stopped = false;
    private boolean useOfflineCopy = false;
    RxOffline rxOffline;
    /**
     * cancel only deletes representation info and pauses the transfer when this is non-empty.
     */
    String downloadUrl;

    public NormalPreviewHandler(LoadPreviewRequest request, DownloadManager downloadManager) {
        super(request);
        rxOffline = new RxOffline(downloadManager);
        FileItem fileItem = this.request.getFileItem();
        long reviewId = this.request.getReviewId();
        DataTypes.FileVersion fileVersion = this.request.getFileVersion();
        // download() subscribes to this preview's observable, so it must exist before prepare
        // runs.
        preview = PreviewUtils.createPreview(fileItem, this.request.getKind(), reviewId, fileVersion);
    }

    @Override
    public void prepare() {
        super.prepare();
        start();
        FileItem fileItem = request.getFileItem();
        boolean shouldCache = request.isCareOffline();
        final boolean hit;
        if (shouldCache) {
            NewOfflineItem item = NewOfflineItemService.instance().queryByFileId(fileItem.getItemId());
            // A record needs a non-empty save path, and the file must also exist on disk, so a
            // record whose file was removed falls through to the cache or download path.
            boolean alive = item != null && !TextUtils.isEmpty(item.fileSaveIn);
            hit = alive && SystemHelper.fileExists(item.fileSaveIn);
            if (hit) {
                useOfflineCopy = true;
                mItem = item;
                String encryptedFile = item.fileSaveIn;
                String key = item.file_version_key;
                decryptFile(encryptedFile, key);
                // Returning here keeps the cache check and download from also running.
                return;
            }
        }
        // Cache file name comes from the file item and the preview kind, so different kinds of one
        // file map to separate files.
        String path = String.format("%s/%s", PreviewUtils.previewCacheDir, OfflineUtils.buildFileName(fileItem, request.getKind()));
        if (!SystemHelper.fileExists(path)) {
            download();
        } else {
            if (SystemHelper.isNetworkAvailable(ApplicationHelper.INSTANCE.getApplicationContext())) {
                // Verify that the cached file still matches the server's representation before opening it
                NetEngine.request(FileFolderApi.getRepresentationInfo(request.getFileId(), request.getFileVersion() == null ? -1L : request.getFileVersion().id, request.getFileId(), request.getReviewId() > 0L ? request.getReviewId() : -1L, -1, request.getKind().name())).observe()
                        .map(new NormalPreviewHandlerCacheValidator(this, fileItem, path))
                        .onErrorReturn(new NormalPreviewHandlerCacheCheckFallback(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NormalPreviewHandlerCacheCheckObserver(this, path, fileItem));
            } else {
                // Without network the cached file is decrypted with the request item's version key
                // and no server check.
                openCachedFile(path, fileItem.getFile_version_key());
            }
        }

    }

    @SuppressLint("CheckResult")
    final void download() {
        FileItem fileItem = request.getFileItem();
        // The chain filters representations, starts the download, waits for completion, decrypts
        // the result and hands it to the observer.
        preview.observe()
                .filter(new NormalPreviewHandlerRepresentationFilter(this, fileItem))
                .flatMap(new NormalPreviewHandlerDownloadStarter(this, fileItem))
                .filter(new NormalPreviewHandlerDownloadDoneFilter(this))
                .flatMap(new NormalPreviewHandlerDownloadDecryptor(this, fileItem))
                .subscribe(new NormalPreviewHandlerDownloadObserver(this));
    }

    private void decryptFile(String encryptedFilePath, String fileKey) {

        RxEncryption rxEncryption = new RxEncryption();
        Observable<EncryptionBullet> observable = rxEncryption.decryptFile(encryptedFilePath, fileKey);
        observable.subscribe(new NormalPreviewHandlerDecryptObserver(this));
    }


    /**
     * Package-private wrapper over the private decryptFile.
     */
    final void openCachedFile(String path, String fileKey) {
        decryptFile(path, fileKey);
    }

    @Override
    public void cancel() {
        super.cancel();
        stopped = true;
        if (!TextUtils.isEmpty(downloadUrl)) {
            // The stored representation info, keyed by the file version key, is deleted before the
            // transfer is paused.
            CoreData.getInstance().dao(RepresentationInfo.class).deleteByKey(request.getFileVersionKey());
            rxOffline.pause();
        }
    }

    @Override
    public PreviewParams buildParams(String path) {
        // mItem is non-null whenever useOfflineCopy is true, because prepare sets both together.
        PreviewParams.Builder builder = new PreviewParams.Builder()
                .setTitle(request.getFileName())
                .setUri(Uri.fromFile(new File(path)))
                .setCategory(getPdfPassword(useOfflineCopy ? mItem.fileItem : request.getFileItem(), useOfflineCopy ? mItem.file_version_key : request.getFileItem().getFile_version_key()));
        return builder.build();
    }

    private String getPdfPassword(FileItem fileItem, String fileVersionKey) {
        // Returns null for non-PDF items and for PDFs without a stored encryption record.
        if (CybezoFileCache.isPdfItem(fileItem.getPreview_category())) {
            EncryptRepretation encryptRep = EncryptRepretationService.query(fileVersionKey);
            if (encryptRep != null) {
                return encryptRep.decryptPassword();
            }
        }
        return null;
    }
}
