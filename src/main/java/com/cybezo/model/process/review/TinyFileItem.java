/*
 * Lightweight file record that ReviewFileItem.from copies into a review entry, where
 * current_version becomes the version.
 */
package com.cybezo.model.process.review;

public class TinyFileItem {
    public String type;
    public String name;
    public String preview_category;
    public String file_version_key;
    public long id;
    public boolean small_thumbnail_generated;
    public boolean median_thumbnail_generated;
    public boolean is_dynamic_preview_category;
    public long created_at = -1;
    public long size = 0;
    public int current_version;
    public String scope;
    public boolean unlock_permit;
    public int locked;

    /**
     * preview_category must be non-null, since it is trimmed before being matched against a fixed
     * literal.
     */
    public boolean isYiqixie() {
        return "yiqixie".equals(preview_category.trim());
    }
}
