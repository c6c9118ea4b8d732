/*
 * A file on top of BaseItem's shared fields, adding preview, thumbnail, lock, sensitive-word
 * detection and comment state. update first copies the shared fields through BaseItem, then copies
 * the file-only ones only when the source is also a FileItem. Updating from a plain BaseItem or a
 * FolderItem therefore leaves the file-only fields as they were.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.cybezo.model.preview.Representation;
import com.google.gson.annotations.SerializedName;

@Entity
public class FileItem extends BaseItem {
    private static final long serialVersionUID = 3069465735271736517L;

    private String extension_category;
    private String preview_category;
    private String file_version_key;
    private boolean small_thumbnail_generated;
    private boolean median_thumbnail_generated;
    private boolean is_deleted;
    private int comments_count;
    public boolean is_dynamic_preview_category;
    /**
     * Gson reads the JSON names unlock_permit and lock_enable into these camel-case fields.
     */
    @SerializedName("unlock_permit")
    public boolean unlockPermit;//当前用户可以解锁
    @SerializedName("lock_enable")
    public boolean lockEnable;//当前用户可以锁定
    public String detect_status;//敏感词检测状态

    public Representation previewStatus;

    public boolean isSensitiveDetecting() {
        // Exact, case-sensitive match. A null or any other status gives false for both this check
        // and isSensitiveInvalid.
        return "detecting".equals(detect_status);
    }

    public boolean isSensitiveInvalid() {
        return "invalid".equals(detect_status);
    }

    @Override
    public void update(BaseItem item) {
        // The shared fields go first through BaseItem, which also ignores a null source; a null
        // item then fails the instanceof check below too.
        super.update(item);
        if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            // The private fields of the source can be read directly because both objects are
            // FileItem.
            extension_category = fileItem.extension_category;
            preview_category = fileItem.preview_category;
            file_version_key = fileItem.file_version_key;
            small_thumbnail_generated = fileItem.small_thumbnail_generated;
            median_thumbnail_generated = fileItem.median_thumbnail_generated;
            is_deleted = fileItem.is_deleted;
            comments_count = fileItem.comments_count;
            is_dynamic_preview_category = fileItem.is_dynamic_preview_category;
            unlockPermit = fileItem.unlockPermit;
            lockEnable = fileItem.lockEnable;
            detect_status = fileItem.detect_status;
            previewStatus = fileItem.previewStatus;
        }
    }

    public String getExtension_category() {
        return extension_category;
    }

    public String getPreview_category() {
        return preview_category;
    }

    public String getFile_version_key() {
        return file_version_key;
    }

    public boolean isSmall_thumbnail_generated() {
        return small_thumbnail_generated;
    }

    public boolean isMedian_thumbnail_generated() {
        return median_thumbnail_generated;
    }

    public boolean is_deleted() {
        return is_deleted;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setExtension_category(String extension_category) {
        this.extension_category = extension_category;
    }

    public void setPreview_category(String preview_category) {
        this.preview_category = preview_category;
    }

    public void setFile_version_key(String file_version_key) {
        this.file_version_key = file_version_key;
    }

    public void setSmall_thumbnail_generated(boolean small_thumbnail_generated) {
        this.small_thumbnail_generated = small_thumbnail_generated;
    }

    public void setMedian_thumbnail_generated(boolean median_thumbnail_generated) {
        this.median_thumbnail_generated = median_thumbnail_generated;
    }

    public void set_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }
}
