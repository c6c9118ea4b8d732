/*
 * Resolves a media preview to a playable Uri and hands it to the PreviewHandler base through
 * onResult. prepare() either decrypts the locally saved offline copy, yielding a file Uri, or
 * subscribes to the preview stream built in the constructor, yielding the representation's
 * download URL. Errors from either stream go to onError. buildParams then wraps the Uri with the
 * file name and a MIME type guessed from its extension.
 */
package com.cybezo.io.preview.handler;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.encryption.EncryptionBullet;
import com.cybezo.io.encryption.RxEncryption;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.transfer.NewOfflineItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Locale;

public class MediaPreviewHandler extends PreviewHandler<Uri> {

    public MediaPreviewHandler(LoadPreviewRequest request) {
        super(request);
        FileItem fileItem = request.getFileItem();
        long reviewId = request.getReviewId();
        DataTypes.FileVersion version = request.getFileVersion();
        // The preview stream is created up front from the request's item, category, review id and
        // version; subscribeBullets only subscribes to it.
        preview = PreviewUtils.createPreview(fileItem, request.getKind(), reviewId, version);
    }

    @Override
    public void prepare() {
        // super.prepare() and start() run before either path begins delivering results.
        super.prepare();
        start();
        FileItem fileItem = request.getFileItem();
        NewOfflineItemService service = NewOfflineItemService.instance();
        NewOfflineItem offlineItem = service.queryByFileId(fileItem.getItemId());
        boolean isOfflineMode = offlineItem != null
                && !TextUtils.isEmpty(offlineItem.fileSaveIn)
                && SystemHelper.fileExists(offlineItem.fileSaveIn);

        // The offline copy is used only for a regular preview, not a version or review. The
        // request must still care about offline copies, and the saved file path must be non-empty
        // and exist on disk.
        if (!request.isOriginFile() && !request.isReviewFile() && request.isCareOffline() && offlineItem != null && isOfflineMode) {
            decryptOfflineFile(offlineItem);
        } else {
            subscribeBullets();
        }
    }

    private void subscribeBullets() {
        preview.observe().subscribe(new Observer<PreviewBullet>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PreviewBullet previewBullet) {
                handleBullet(previewBullet);
            }

            @Override
            public void onError(Throwable e) {
                MediaPreviewHandler.this.onError((Exception) e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Kind 3 carries a Representation whose download_url becomes the result; kind 1 and any other
     * kind produce nothing here.
     */
    private void handleBullet(PreviewBullet bullet) {
        switch (bullet.getKind()) {
            case 1:
                break;
            case 3:
                Representation representation = (Representation) bullet.getPayload();
                String download_url = representation.download_url;
                onResult(Uri.parse(download_url));
                break;
        }
    }

    private void decryptOfflineFile(NewOfflineItem offlineItem) {
        FileItem fileItem = request.getFileItem();
        RxEncryption rxEncryption = new RxEncryption();
        rxEncryption.decryptFile(offlineItem.fileSaveIn, fileItem.getFile_version_key())
                .subscribe(new Observer<EncryptionBullet>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EncryptionBullet value) {
                        handleEncryptionProgress(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MediaPreviewHandler.this.onError((Exception) e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Progress below 100 is treated as still running; at 100 or more, the file at the bullet's
     * path is delivered as a file Uri.
     */
    private void handleEncryptionProgress(EncryptionBullet bullet) {
        if (bullet.getProgress() < 100) {
            int percent = bullet.getProgress() * 100 / bullet.getTotal();
        } else {
            String filePath = bullet.getPath();
            onResult(Uri.fromFile(new File(filePath)));
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public PreviewParams buildParams(Uri uri) {
        return new PreviewParams.Builder()
                .setTitle(request.getFileName())
                .setUri(uri)
                .setThumbUri(null)
                .setMimeType(guessMimeType(request.getFileName()))
                .build();
    }

    /**
     * Looks up the MIME type from the text after the last dot, lower-cased, so "Clip.MP4" queries
     * "mp4". A null name or a name without a dot yields null, as does any extension MimeTypeMap
     * does not know.
     */
    private static String guessMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
