/*
 * Shared model for files and folders, also usable as a bookmark bean. The type string decides
 * folder versus file. That choice feeds equality, hashing, the typed id and the bookmark type, so
 * a file and a folder with the same id stay distinct. update copies every field from another item
 * for in-place refreshes. ItemType parses back the typed ids that getItemTypedId builds, and
 * StringArrayConverter stores a string array as one comma-joined string.
 */
package com.cybezo.model.item;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.convert.PropertyValueConverter;
import com.cybezo.model.department.Department;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;

import java.io.Serializable;
import java.util.List;

public class BaseItem implements Serializable, IBookMarkBean {
    private static final long serialVersionUID = -2470380537296452513L;

    public long id;
    public long parent_folder_id;
    public String type;
    public String name;
    public long size;
    /**
     * Boxed so a missing timestamp stays null instead of 0. The setters take primitives, so a
     * value set through them is never null.
     */
    public Long created_at;
    public Long modified_at;
    public String[] permissions;
    public String description;
    public boolean is_frequently_used;
    public long user_id;
    public User lock_user;
    public boolean locked;
    public List<Tag> tags;
    public boolean in_trash;
    public long deleted_at;
    public User owned_by;
    public boolean is_share_disabled;
    public boolean is_share_link_public_access_disabled;
    public boolean is_share_link_download_disabled;
    public boolean is_need_behavior_review;
    public boolean is_encrypted;
    public List<BaseItem> path;
    public SpaceType full_space;
    public String space;
    public boolean is_follow;
    private boolean isNewInsert;
    public Department department;
    private String spaceType;
    public long recent_time;
    public List<TinyFolderItem> path_for_collab;
    public long department_id;
    public boolean is_share_management;
    public boolean is_share_default_public_access_disabled;
    public boolean is_share_default_download_disabled;
    public boolean is_share_force_op_limit_switch;
    public int share_default_preview_limit;
    public int share_default_download_limit;
    public int share_max_preview_limit;
    public int share_max_download_limit;
    public long share_default_due_time;
    public boolean is_share_force_passwd_switch;
    public boolean is_share_watermark_creator_account;
    public boolean is_share_watermark_customize_content_switch;
    public String share_watermark_customize_content;
    public boolean is_online_collab_edit_enable;

    public User created_by;
    public ActionStatus action_status;
    public String storage;

    /**
     * Only the exact string "folder" counts. A null or any other type is treated as a file.
     */
    public boolean isFolder() {
        return ItemType.folder.name().equals(type);
    }

    /**
     * Builds ids such as "folder_42" or "file_42", the format that ItemType.isTypeIdFolder and
     * getItemId read back.
     */
    public String getItemTypedId() {
        return (isFolder() ? ItemType.folder : ItemType.file).name() + "_" + id;
    }

    /**
     * Keeps length and order, mapping each raw string through Permissions.create. Returns null
     * rather than an empty array when permissions is null.
     */
    public Permissions[] parsePermissions() {
        if (permissions == null) {
            return null;
        }
        Permissions[] result = new Permissions[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            result[i] = Permissions.create(permissions[i]);
        }
        return result;
    }

    /**
     * An item with no owned_by never counts as belonging to any enterprise.
     */
    public boolean belongToMyEnterprise(long enterpriseId) {
        return owned_by != null && owned_by.getEnterprise_id() == enterpriseId;
    }

    public boolean isShareForbidden() {
        return is_share_disabled;
    }

    /**
     * The co-edit check wins over the folder check: an item with co-edit enabled on both sides
     * returns 11 even if it is a folder that would also return 12. A result of 0 means neither
     * check passed.
     */
    public int onlineEdit(Context context) {
        UserInfo userInfo = SettingProvider.getContact(context);
        if (is_online_collab_edit_enable && userInfo.isCoEditEnable()) {
            return 11;
        }
        if (isFolder() && userInfo.isYiQiXieEnable()) {
            return 12;
        }
        return 0;
    }

    /**
     * Assigns every field from item, private ones included. Lists, arrays and nested objects
     * therefore become references shared with the source rather than copies. A null item leaves
     * this object untouched. A new field must be added here, or refreshes will keep its stale
     * value.
     */
    public void update(BaseItem item) {
        if (item == null) {
            return;
        }
        id = item.id;
        parent_folder_id = item.parent_folder_id;
        type = item.type;
        name = item.name;
        size = item.size;
        created_at = item.created_at;
        modified_at = item.modified_at;
        permissions = item.permissions;
        description = item.description;
        is_frequently_used = item.is_frequently_used;
        user_id = item.user_id;
        lock_user = item.lock_user;
        locked = item.locked;
        tags = item.tags;
        in_trash = item.in_trash;
        deleted_at = item.deleted_at;
        owned_by = item.owned_by;
        is_share_disabled = item.is_share_disabled;
        is_share_link_public_access_disabled = item.is_share_link_public_access_disabled;
        is_share_link_download_disabled = item.is_share_link_download_disabled;
        is_need_behavior_review = item.is_need_behavior_review;
        is_encrypted = item.is_encrypted;
        path = item.path;
        full_space = item.full_space;
        space = item.space;
        is_follow = item.is_follow;
        isNewInsert = item.isNewInsert;
        department = item.department;
        spaceType = item.spaceType;
        recent_time = item.recent_time;
        path_for_collab = item.path_for_collab;
        department_id = item.department_id;
        is_share_management = item.is_share_management;
        is_share_default_public_access_disabled = item.is_share_default_public_access_disabled;
        is_share_default_download_disabled = item.is_share_default_download_disabled;
        is_share_force_op_limit_switch = item.is_share_force_op_limit_switch;
        share_default_preview_limit = item.share_default_preview_limit;
        share_default_download_limit = item.share_default_download_limit;
        share_max_preview_limit = item.share_max_preview_limit;
        share_max_download_limit = item.share_max_download_limit;
        share_default_due_time = item.share_default_due_time;
        is_share_force_passwd_switch = item.is_share_force_passwd_switch;
        is_share_watermark_creator_account = item.is_share_watermark_creator_account;
        is_share_watermark_customize_content_switch = item.is_share_watermark_customize_content_switch;
        share_watermark_customize_content = item.share_watermark_customize_content;
        is_online_collab_edit_enable = item.is_online_collab_edit_enable;
        created_by = item.created_by;
        action_status = item.action_status;
        storage = item.storage;
    }

    /**
     * Ids must match and both sides must be folders or both files, so a file and a folder sharing
     * id 7 are not equal. Subclass instances follow the same rule, since instanceof BaseItem
     * accepts them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseItem)) {
            return false;
        }
        BaseItem other = (BaseItem) o;
        return id == other.id && isFolder() == other.isFolder();
    }

    @Override
    public int hashCode() {
        // Matches equals: id 7 gives 31*7 = 217 for a file and 218 for a folder.
        return 31 * (int) (id ^ (id >>> 32)) + (isFolder() ? 1 : 0);
    }

    @Override
    public BookMarkType getBookMarkType() {
        return isFolder() ? BookMarkType.folder : BookMarkType.file;
    }

    @Override
    public long getItemId() {
        return id;
    }

    /**
     * Bookmarking is stored in the same flag that is_frequently_used() reads.
     */
    @Override
    public void setMarked(boolean isMarked) {
        is_frequently_used = isMarked;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getParent_folder_id() {
        return parent_folder_id;
    }

    public List<BaseItem> getPath() {
        return path;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public SpaceType getFull_space() {
        return full_space;
    }

    public boolean is_frequently_used() {
        return is_frequently_used;
    }

    public boolean is_share_link_public_access_disabled() {
        return is_share_link_public_access_disabled;
    }

    public boolean is_share_link_download_disabled() {
        return is_share_link_download_disabled;
    }

    public boolean isIn_trash() {
        return in_trash;
    }

    public boolean isNewInsert() {
        return isNewInsert;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParent_folder_id(long parent_folder_id) {
        this.parent_folder_id = parent_folder_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setLock_user(User lock_user) {
        this.lock_user = lock_user;
    }

    public void set_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public void setNewInsert(boolean newInsert) {
        isNewInsert = newInsert;
    }

    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    public enum ItemType {
        file, folder;

        /**
         * Checks only the prefix, so "folder_" followed by anything returns true. Null returns
         * false.
         */
        public static boolean isTypeIdFolder(String typeId) {
            return typeId != null && typeId.startsWith(folder.name() + "_");
        }

        /**
         * Parses the text after the last underscore. "folder_42" gives 42, and "42" with no
         * underscore also gives 42 because lastIndexOf returns -1. A null, empty or non-numeric
         * tail such as "file_x" gives 0.
         */
        public static long getItemId(String typeId) {
            if (TextUtils.isEmpty(typeId)) {
                return 0;
            }
            try {
                return Long.parseLong(typeId.substring(typeId.lastIndexOf('_') + 1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * A null array is stored as null, but a null or empty stored value reads back as an empty
     * array. String.split drops trailing empty strings, so ["a", ""] is stored as "a," and returns
     * as ["a"].
     */
    public static class StringArrayConverter implements PropertyValueConverter<String[], String> {
        @Override
        public String convertToProperty(String[] value) {
            return value == null ? null : TextUtils.join(",", value);
        }

        @Override
        public String[] convertToValue(String storedValue) {
            return TextUtils.isEmpty(storedValue) ? new String[0] : storedValue.split(",");
        }
    }
}
