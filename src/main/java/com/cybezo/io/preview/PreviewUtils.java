package com.cybezo.io.preview;

import com.cybezo.io.preview.rx.RxEncPdfPreview;
import com.cybezo.io.preview.rx.RxImagePreview;
import com.cybezo.io.preview.rx.RxMediaPreview;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.io.preview.rx.RxWpsPreview;
import com.cybezo.io.preview.rx.RxYiQiXiePreview;
import com.cybezo.io.preview.rx.RxZipPreview;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;

public class PreviewUtils {
    public static final String previewCacheDir = CybezoFileCache.getPreviewCache();

    public static RxPreview createPreview(FileItem item, PreviewType.Category category, long reviewId, DataTypes.FileVersion version) {
        final RxPreview preview;
        switch (category) {
            case wps:
                preview = new RxWpsPreview.Builder()
                        .withFileItem(item)
                        .withCategory(category)
                        .withAttempt(reviewId)
                        .withFileVersion(version)
                        .build();
                break;
            case coedit:
            case yiqixie:
                preview = new RxYiQiXiePreview.Builder()
                        .setFile(item)
                        .setKind(category)
                        .setReviewId(reviewId)
                        .setFileVersion(version)
                        .build();
                break;
            case audio:
            case video:
                preview = new RxMediaPreview.Builder()
                        .setFile(item)
                        .setKind(category)
                        .setReviewId(reviewId)
                        .setFileVersion(version)
                        .build();
                break;
            case image_1024:
            case image:
            case image_2048:
            case image_originalsize:
                preview = new RxImagePreview.Builder()
                        .setFile(item)
                        .setKind(category)
                        .setReviewId(reviewId)
                        .setFileVersion(version)
                        .build();
                break;
            case compress:
                preview = new RxZipPreview.Builder()
                        .withFileItem(item)
                        .withCategory(category)
                        .withSequence(reviewId)
                        .withFileVersion(version)
                        .build();
                break;
            case pdf:
            case pdf_enc:
            case excel:
            default:
                preview = new RxEncPdfPreview.Builder()
                        .setFile(item)
                        .setKind(category)
                        .setReviewId(reviewId)
                        .setFileVersion(version)
                        .build();
                break;
        }
        return preview;
    }

    public static String joinPath(String parent, String child) {
        return parent + File.separator + child;
    }
}
