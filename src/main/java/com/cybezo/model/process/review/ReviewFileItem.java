/*
 * Maps files into review items and back. The from factories copy a FileItem or TinyFileItem and
 * set both id and source_item_id to the source id. convertToOriginFileItem rebuilds a FileItem
 * under source_item_id, and convertToReviewFileItem swaps in id. Equality and the cached hash both
 * use id, source_item_id and file_version_key.
 */
package com.cybezo.model.process.review;

import com.cybezo.ext.utils.CalUtils;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewFileItem implements Serializable {
    public String type;
    public long source_item_id;
    public String name;
    /**
     * Stays -1 unless the item came from a TinyFileItem, whose current_version is copied here.
     */
    public int version = -1;
    public long review_item_id;
    public int locked;
    public boolean unlock_permit;
    public long id;
    public String preview_category;
    public String file_version_key;

    public boolean isYiqixie() {
        // Trims before comparing, so surrounding spaces still match; a null preview_category
        // throws NullPointerException.
        return "yiqixie".equals(preview_category.trim());
    }

    public boolean median_thumbnail_generated;
    public boolean small_thumbnail_generated;
    public boolean is_dynamic_preview_category;
    public boolean is_online_collab_edit_enable;
    /**
     * created_at and size are filled only on the TinyFileItem path; the FileItem path keeps -1 and
     * 0.
     */
    public long version_time = -1;
    public long created_at = -1;
    public long size = 0;

    /**
     * Instances are built only through the from factories.
     */
    private ReviewFileItem() {
    }

    /**
     * modified_at is given created_at because no separate modification time is held; version,
     * locked, unlock_permit and version_time are not carried over.
     */
    public FileItem convertToOriginFileItem() {
        FileItem fileItem = new FileItem();
        fileItem.setId(source_item_id);
        fileItem.setMedian_thumbnail_generated(median_thumbnail_generated);
        fileItem.setName(name);
        fileItem.setPreview_category(preview_category);
        fileItem.setType(type);
        fileItem.setSmall_thumbnail_generated(small_thumbnail_generated);
        fileItem.setFile_version_key(file_version_key);
        fileItem.setModified_at(created_at);
        fileItem.setCreated_at(created_at);
        fileItem.setSize(size);
        fileItem.is_online_collab_edit_enable = is_online_collab_edit_enable;
        fileItem.is_dynamic_preview_category = is_dynamic_preview_category;
        return fileItem;
    }

    /**
     * Same copy as convertToOriginFileItem, except the id is this item's own id rather than
     * source_item_id.
     */
    public FileItem convertToReviewFileItem() {
        FileItem fileItem = convertToOriginFileItem();
        fileItem.setId(id);
        return fileItem;
    }

    /**
     * locked, unlock_permit, version, created_at and size are not read here and keep their
     * defaults.
     */
    public static ReviewFileItem from(FileItem fileItem) {
        ReviewFileItem reviewFileItem = new ReviewFileItem();
        reviewFileItem.id = fileItem.id;
        reviewFileItem.file_version_key = fileItem.getFile_version_key();
        reviewFileItem.source_item_id = fileItem.id;
        reviewFileItem.median_thumbnail_generated = fileItem.isMedian_thumbnail_generated();
        reviewFileItem.name = fileItem.name;
        reviewFileItem.preview_category = fileItem.getPreview_category();
        reviewFileItem.small_thumbnail_generated = fileItem.isSmall_thumbnail_generated();
        reviewFileItem.type = fileItem.type;
        reviewFileItem.is_online_collab_edit_enable = fileItem.is_online_collab_edit_enable;
        reviewFileItem.is_dynamic_preview_category = fileItem.is_dynamic_preview_category;
        return reviewFileItem;
    }

    public static ReviewFileItem from(TinyFileItem tinyFileItem) {
        ReviewFileItem reviewFileItem = new ReviewFileItem();
        reviewFileItem.id = tinyFileItem.id;
        reviewFileItem.locked = tinyFileItem.locked;
        reviewFileItem.unlock_permit = tinyFileItem.unlock_permit;
        reviewFileItem.file_version_key = tinyFileItem.file_version_key;
        reviewFileItem.source_item_id = tinyFileItem.id;
        reviewFileItem.median_thumbnail_generated = tinyFileItem.median_thumbnail_generated;
        reviewFileItem.name = tinyFileItem.name;
        reviewFileItem.preview_category = tinyFileItem.preview_category;
        reviewFileItem.small_thumbnail_generated = tinyFileItem.small_thumbnail_generated;
        reviewFileItem.type = tinyFileItem.type;
        reviewFileItem.version = tinyFileItem.current_version;
        reviewFileItem.is_dynamic_preview_category = tinyFileItem.is_dynamic_preview_category;
        reviewFileItem.created_at = tinyFileItem.created_at;
        reviewFileItem.size = tinyFileItem.size;
        return reviewFileItem;
    }

    /**
     * Elements that are neither FileItem nor TinyFileItem are skipped, so a list of FileItem,
     * String and TinyFileItem yields two entries in the same order.
     */
    public static <T> List<ReviewFileItem> from(List<T> fileItems) {
        List<ReviewFileItem> reviewFileItems = new ArrayList<ReviewFileItem>();
        for (T fileItemOrder : fileItems) {
            if (fileItemOrder instanceof FileItem)
                reviewFileItems.add(ReviewFileItem.from((FileItem) fileItemOrder));
            else if (fileItemOrder instanceof TinyFileItem)
                reviewFileItems.add(ReviewFileItem.from((TinyFileItem) fileItemOrder));
        }
        return reviewFileItems;
    }

    @Override
    public boolean equals(Object o) {
        // review_item_id, version and the other fields do not affect equality; a null
        // file_version_key on this item throws NullPointerException.
        if (o instanceof ReviewFileItem)
            return this.id == ((ReviewFileItem) o).id
                    && this.source_item_id == ((ReviewFileItem) o).source_item_id
                    && this.file_version_key.equals(((ReviewFileItem) o).file_version_key);
        else
            return false;

    }

    /**
     * Zero means not yet computed, so an item whose hash really is 0 recomputes it on every call;
     * once stored, the value is kept even if the three fields are reassigned.
     */
    private volatile int hashCode = 0;

    @Override
    public int hashCode() {
        if (hashCode == 0) {
            // Folds the three fields with the 17/31 pattern: 31 * (31 * (527 + h(id)) +
            // h(source_item_id)) + h(file_version_key), where 527 is 17 * 31.
            return hashCode = 31 * (31 * (17 * 31 + CalUtils.hash(id)) + CalUtils.hash(source_item_id)) + CalUtils.hash(file_version_key);
        } else {
            return hashCode;
        }
    }
}
