/*
 * Describes one preview load: which file, which preview category to fetch, and whether it targets
 * a specific file version ("origin"), a review copy, or the regular preview. Instances come only
 * from Builder, whose build() resolves the category when none was given, using the dynamic preview
 * cache, the offline copy record and the item's own preview category. Equality and hashing both go
 * through toKey(), so two requests for the same file, version key, category and variant compare
 * equal regardless of creation time or the offline and dynamic-preview flags. The is* helpers
 * classify the resolved category for callers choosing a viewer.
 */
package com.cybezo.io.preview.handler;

import android.text.TextUtils;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.hd.HDUtils;
import com.cybezo.io.preview.dynamic.DynamicPreviewManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.monitor.NetworkMonitor;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

public class LoadPreviewRequest implements Serializable {

    /**
     * Explicit stream version id; serialized instances are only read back by a class declaring the
     * same value.
     */
    private static final long serialVersionUID = -1550949496695626026L;

    /**
     * Stays -1 until setReviewId is called, and only appears in the key when reviewFile is set.
     */
    private long reviewId = -1;
    private FileItem fileItem;
    private PreviewType.Category kind;

    /**
     * Set only by Builder.setFileVersion; it takes precedence over reviewFile in both keyPrefix
     * and toString.
     */
    private boolean originFile;
    private boolean reviewFile;
    private DataTypes.FileVersion fileVersion;

    /**
     * Whether a locally saved offline copy may be used; it is turned off by version and review
     * requests, and by determineCategory when it picks a dynamic-cache category.
     */
    private boolean careOffline = true;
    private boolean dynamicPreviewEnabled = true;
    /**
     * Captured when the Builder creates the instance, not at build(), and excluded from equality.
     */
    private final long timestamp = System.currentTimeMillis();

    private LoadPreviewRequest() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getFileId() {
        return fileItem.id;
    }

    public DataTypes.FileVersion getFileVersion() {
        return fileVersion;
    }

    public String getFileVersionKey() {
        return fileItem.getFile_version_key();
    }

    public String getFileName() {
        return fileItem.name;
    }

    /**
     * The identity string used by equals and hashCode; see toString for its format.
     */
    public String toKey() {
        return toString();
    }

    public PreviewType.Category getKind() {
        return kind;
    }

    private String keyPrefix() {
        if (originFile) {
            return "origin:";
        } else if (reviewFile) {
            return "review:";
        } else {
            return "preview:";
        }
    }

    @Override
    public int hashCode() {
        return toKey().hashCode();
    }

    @Override
    public String toString() {
        // Key layout is prefix + fileId_versionKey_kindName plus a variant suffix. For example,
        // file 42 with version key "v1" and kind pdf_enc gives "preview:42_v1_pdf_enc", and the
        // same request with a file version whose id is 7 gives "origin:42_v1_pdf_encoriginFile_7".
        // A null kind contributes an empty segment.
        StringBuilder sb = new StringBuilder()
                .append(getFileId())
                .append("_")
                .append(getFileVersionKey())
                .append("_").append(kind == null ? "" : kind.name());

        StringBuilder stringBuilder = new StringBuilder(keyPrefix());
        if (originFile) {
            // fileVersion is non-null here because only setFileVersion sets originFile, and it
            // does so only for a non-null version.
            stringBuilder.append(sb.toString()).append("originFile").append("_")
                    .append(fileVersion.id);
        } else if (reviewFile) {
            stringBuilder.append(sb.toString()).append("reviewFile").append("_")
                    .append(reviewId);
        } else {
            stringBuilder.append(sb.toString());
        }
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadPreviewRequest) {
            return toKey().equals(((LoadPreviewRequest) o).toKey());
        }
        return false;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public boolean isOriginFile() {
        return originFile;
    }

    public boolean isReviewFile() {
        return reviewFile;
    }

    public long getReviewId() {
        return reviewId;
    }

    public boolean isCareOffline() {
        return careOffline;
    }

    /**
     * Picks a category when the caller supplied none. When dynamic previews are enabled and the
     * cache holds an entry for the file name, that cached category wins and careOffline is
     * cleared. The exception is a request that cares about offline copies, has a saved copy on
     * disk and has no network; it falls back to categoryForItem. A cached name that is not a
     * Category constant also falls back.
     */
    private PreviewType.Category determineCategory() {
        String key = fileItem.name;
        String cacheCategory = DynamicPreviewManager.INSTANCE.getPreviewPath(key);
        if (dynamicPreviewEnabled
                && !TextUtils.isEmpty(cacheCategory)
                && DynamicPreviewManager.INSTANCE.isCached(cacheCategory)) {
            if (careOffline) {
                NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.getItemId());
                boolean isOfflineMode = offlineItem != null
                        && !TextUtils.isEmpty(offlineItem.fileSaveIn)
                        && SystemHelper.fileExists(offlineItem.fileSaveIn);
                if (!isOfflineMode) {
                    try {
                        PreviewType.Category category = PreviewType.Category.valueOf(cacheCategory);
                        careOffline = false;
                        return category;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return categoryForItem(fileItem);
                    }
                } else if (!NetworkMonitor.INSTANCE.isConnected()) {
                    return categoryForItem(fileItem);
                } else {
                    try {
                        PreviewType.Category category = PreviewType.Category.valueOf(cacheCategory);
                        careOffline = false;
                        return category;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return categoryForItem(fileItem);
                    }
                }
            } else {
                try {
                    PreviewType.Category category = PreviewType.Category.valueOf(cacheCategory);
                    careOffline = false;
                    return category;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return categoryForItem(fileItem);
                }
            }
        } else {
            if (careOffline) {
                NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(fileItem.getItemId());
                boolean isOfflineMode = offlineItem != null
                        && !TextUtils.isEmpty(offlineItem.fileSaveIn)
                        && SystemHelper.fileExists(offlineItem.fileSaveIn);
                if (isOfflineMode) {
                    return categoryForItem(fileItem);
                } else {
                    return categoryForItem(fileItem);
                }
            } else {
                return categoryForItem(fileItem);
            }
        }
    }

    /**
     * Normalizes the server-provided preview category. Null maps to pdf_enc, an unrecognized name
     * to other, and pdf to pdf_enc. Image and image_1024 map to the HD category when HDUtils
     * reports one, otherwise to image_1024. Every other constant passes through unchanged.
     */
    private PreviewType.Category categoryForItem(FileItem fileItem) {
        String category = fileItem.getPreview_category();
        if (category == null) {
            return PreviewType.Category.pdf_enc;
        } else {
            PreviewType.Category cate;
            try {
                cate = PreviewType.Category.valueOf(category);
            } catch (IllegalArgumentException e) {
                ThrowableExtension.printStackTrace(e);
                return PreviewType.Category.other;
            }
            if (cate.equals(PreviewType.Category.pdf) || cate.equals(PreviewType.Category.pdf_enc)) {
                return PreviewType.Category.pdf_enc;
            } else if (cate.equals(PreviewType.Category.video)) {
                return PreviewType.Category.video;
            } else if (cate.equals(PreviewType.Category.audio)) {
                return PreviewType.Category.audio;
            } else if (cate.equals(PreviewType.Category.image) || cate.equals(PreviewType.Category.image_1024)) {
                if (HDUtils.INSTANCE.hasHdPreview(fileItem)) {
                    return HDUtils.INSTANCE.getHdCategory(fileItem);
                }
                return PreviewType.Category.image_1024;
            } else if (cate.equals(PreviewType.Category.compress)) {
                return PreviewType.Category.compress;
            } else {
                return cate;
            }
        }
    }

    /**
     * The is* checks call kind.name(), so they rely on kind having been set, as build() does.
     */
    public boolean isPicture() {
        return CybezoFileCache.isPictureItem(kind.name());
    }

    public boolean isVideo() {
        return CybezoFileCache.isVideoItem(kind.name());
    }

    public boolean isAudio() {
        return CybezoFileCache.isAudioItem(kind.name());
    }

    public boolean isWeb() {
        return CybezoFileCache.isWebItem(kind.name());
    }

    public boolean isZip() {
        return CybezoFileCache.isZipItem(kind.name());
    }

    /**
     * True only for a pdf-category request whose file name has a PPT suffix; when the request
     * targets a specific version, the version's name is checked instead of the item's.
     */
    public boolean isPPT() {
        if (CybezoFileCache.isPdfItem(kind.name())) {
            if (fileVersion != null) {
                return CybezoFileCache.isPPTSuffix(fileVersion.name);
            } else {
                return CybezoFileCache.isPPTSuffix(fileItem.name);
            }
        }
        return false;
    }

    public boolean isPdf() {
        return CybezoFileCache.isPdfItem(kind.name());
    }

    public boolean isWps(){
        return PreviewType.Category.wps.name().equals(kind.name());
    }

    /**
     * Re-queries the offline store on each call. It returns false whenever careOffline is off,
     * which includes version and review requests and requests resolved from the dynamic cache.
     */
    public boolean isOfflineMode() {
        if (!isCareOffline()) {
            return false;
        }
        LoadPreviewRequest request = this;
        FileItem item = request.getFileItem();
        NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.getItemId());
        return offlineItem != null && SystemHelper.fileExists(offlineItem.fileSaveIn);
    }

    /**
     * Fills one LoadPreviewRequest in place, and build() returns that same instance, so setters
     * called afterwards change the returned request. Setter order matters: setFileVersion swaps in
     * the version's FileItem while setKind reads fileItem for the HD check, so set the version
     * first. setFileVersion and setReviewId force careOffline off, and a later
     * setCareOffline(true) turns it back on.
     */
    public static class Builder {

        private LoadPreviewRequest request = new LoadPreviewRequest();

        public Builder(FileItem fileItem) {
            request.fileItem = fileItem;
        }

        public Builder setCareOffline(boolean careOffline) {
            request.careOffline = careOffline;
            return this;
        }

        public Builder setDynamicPreviewEnabled(boolean dynamicPreviewEnabled) {
            request.dynamicPreviewEnabled = dynamicPreviewEnabled;
            return this;
        }

        /**
         * A null version is ignored, leaving the request a regular preview.
         */
        public Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            if (fileVersion != null) {
                request.fileVersion = fileVersion;
                request.fileItem = fileVersion.convertItem();
                request.originFile = true;
                request.careOffline = false;
            }
            return this;
        }

        public Builder setReviewId(long reviewId) {
            request.reviewId = reviewId;
            request.reviewFile = true;
            request.careOffline = false;
            return this;
        }

        /**
         * A plain image kind is upgraded at once to the HD category when one is available,
         * otherwise to image_1024, matching what categoryForItem does for derived kinds.
         */
        public Builder setKind(PreviewType.Category kind) {
            request.kind = kind;
            if (PreviewType.Category.image.equals(kind)) {
                if (HDUtils.INSTANCE.hasHdPreview(request.fileItem)) {
                    request.kind = HDUtils.INSTANCE.getHdCategory(request.fileItem);
                } else {
                    request.kind = PreviewType.Category.image_1024;
                }
            }
            return this;
        }

        /**
         * Only derived categories go through the unzip check: compress becomes other when the
         * user's online-unzip setting is off, while a compress kind set through setKind is kept.
         */
        public LoadPreviewRequest build() {
            if (request.kind == null) {
                boolean unZip = AppDataCache.getUserInfo().isUnZipOnlineEnabled();
                PreviewType.Category category = request.determineCategory();
                if (category == PreviewType.Category.compress && !unZip) {
                    category = PreviewType.Category.other;
                }
                request.kind = category;
            }
            return request;
        }
    }
}
