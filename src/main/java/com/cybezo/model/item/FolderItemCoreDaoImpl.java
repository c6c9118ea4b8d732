package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.SpaceType;
import com.cybezo.model.Tag;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FolderItemCoreDaoImpl extends CoreDao<FolderItem> {
    static {
        CoreData.register(User.class);
        CoreData.register(Tag.class);
        CoreData.register(User.class);
        CoreData.register(BaseItem.class);
        CoreData.register(SpaceType.class);
        CoreData.register(Department.class);
        CoreData.register(TinyFolderItem.class);
    }

    private final BaseItem.StringArrayConverter permissionsConverter = new BaseItem.StringArrayConverter();

    private final SerializableConverter<User> lockUserConverter = new SerializableConverter<User>();
    private final SerializableListConverter<Tag> tagsConverter = new SerializableListConverter<Tag>();
    private final SerializableConverter<User> ownedByConverter = new SerializableConverter<User>();
    private final SerializableListConverter<BaseItem> pathConverter = new SerializableListConverter<BaseItem>();
    private final SerializableConverter<SpaceType> fullSpaceConverter = new SerializableConverter<SpaceType>();
    private final SerializableConverter<Department> departmentConverter = new SerializableConverter<Department>();
    private final SerializableListConverter<TinyFolderItem> pathForCollabConverter = new SerializableListConverter<TinyFolderItem>();

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> properties = new ArrayList<Property>();
        properties.add(new Property("is_invited_collab_folder", boolean.class, false));
        properties.add(new Property("is_owned_collab_folder", boolean.class, false));
        properties.add(new Property("is_external_collab_folder", boolean.class, false));
        properties.add(new Property("folder_type", String.class, false));
        properties.add(new Property("id", Long.TYPE, true));
        properties.add(new Property("parent_folder_id", Long.TYPE, false));
        properties.add(new Property("type", String.class, false));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("size", Long.TYPE, false));
        properties.add(new Property("created_at", Long.TYPE, false));
        properties.add(new Property("modified_at", Long.TYPE, false));
        properties.add(new Property("permissions", String.class, false));
        properties.add(new Property("description", String.class, false));
        properties.add(new Property("is_frequently_used", Boolean.TYPE, false));
        properties.add(new Property("user_id", Long.TYPE, false));
        properties.add(new Property("lock_user", String.class, false));
        properties.add(new Property("locked", Boolean.TYPE, false));
        properties.add(new Property("tags", String.class, false));
        properties.add(new Property("in_trash", Boolean.TYPE, false));
        properties.add(new Property("deleted_at", Long.TYPE, false));
        properties.add(new Property("owned_by", String.class, false));
        properties.add(new Property("is_share_disabled", boolean.class, false));
        properties.add(new Property("is_share_link_public_access_disabled", boolean.class, false));
        properties.add(new Property("is_share_link_download_disabled", boolean.class, false));
        properties.add(new Property("is_need_behavior_review", Boolean.TYPE, false));
        properties.add(new Property("is_encrypted", Boolean.TYPE, false));
        properties.add(new Property("path", String.class, false));
        properties.add(new Property("full_space", String.class, false));
        properties.add(new Property("space", String.class, false));
        properties.add(new Property("is_follow", Boolean.TYPE, false));
        properties.add(new Property("isNewInsert", boolean.class, false));
        properties.add(new Property("department", String.class, false));
        properties.add(new Property("spaceType", String.class, false));
        properties.add(new Property("recent_time", long.class, false));
        properties.add(new Property("path_for_collab", String.class, false));
        properties.add(new Property("department_id", Long.TYPE, false));
        properties.add(new Property("is_share_management", Boolean.TYPE, false));
        properties.add(new Property("is_share_default_public_access_disabled", Boolean.TYPE, false));
        properties.add(new Property("is_share_default_download_disabled", Boolean.TYPE, false));
        properties.add(new Property("is_share_force_op_limit_switch", Boolean.TYPE, false));
        properties.add(new Property("share_default_preview_limit", Integer.TYPE, false));
        properties.add(new Property("share_default_download_limit", Integer.TYPE, false));
        properties.add(new Property("share_max_preview_limit", Integer.TYPE, false));
        properties.add(new Property("share_max_download_limit", Integer.TYPE, false));
        properties.add(new Property("share_default_due_time", Long.TYPE, false));
        properties.add(new Property("is_share_force_passwd_switch", Boolean.TYPE, false));
        properties.add(new Property("is_share_watermark_creator_account", Boolean.TYPE, false));
        properties.add(new Property("is_share_watermark_customize_content_switch", Boolean.TYPE, false));
        properties.add(new Property("share_watermark_customize_content", String.class, false));
        properties.add(new Property("is_online_collab_edit_enable", Boolean.TYPE, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, FolderItem target) {
        if (target != null && target.getIs_invited_collab_folder() != null) {
            statement.bindLong(1, target.getIs_invited_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(1);
        }
        if (target != null && target.getIs_owned_collab_folder() != null) {
            statement.bindLong(2, target.getIs_owned_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(2);
        }
        if (target != null && target.getIs_external_collab_folder() != null) {
            statement.bindLong(3, target.getIs_external_collab_folder() ? 1L : 0L);
        } else {
            statement.bindNull(3);
        }
        if (target != null && target.getFolder_type() != null) {
            statement.bindString(4, target.getFolder_type());
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, target.id);
        statement.bindLong(6, target.parent_folder_id);
        if (target != null && target.type != null) {
            statement.bindString(7, target.type);
        } else {
            statement.bindNull(7);
        }
        if (target != null && target.name != null) {
            statement.bindString(8, target.name);
        } else {
            statement.bindNull(8);
        }
        statement.bindLong(9, target.size);
        statement.bindLong(10, target.created_at);
        statement.bindLong(11, target.modified_at);
        String permissions = permissionsConverter.convertToProperty(target.permissions);
        if (permissions != null) {
            statement.bindString(12, permissions);
        } else {
            statement.bindNull(12);
        }
        if (target != null && target.description != null) {
            statement.bindString(13, target.description);
        } else {
            statement.bindNull(13);
        }
        statement.bindLong(14, target.is_frequently_used ? 1L : 0L);
        statement.bindLong(15, target.user_id);
        String lock_user = lockUserConverter.serialize(target.lock_user);
        if (lock_user != null) {
            statement.bindString(16, lock_user);
        } else {
            statement.bindNull(16);
        }
        statement.bindLong(17, target.locked ? 1L : 0L);
        String tags = tagsConverter.serialize(target.tags);
        if (tags != null) {
            statement.bindString(18, tags);
        } else {
            statement.bindNull(18);
        }
        statement.bindLong(19, target.in_trash ? 1L : 0L);
        statement.bindLong(20, target.deleted_at);
        String owned_by = ownedByConverter.serialize(target.owned_by);
        if (owned_by != null) {
            statement.bindString(21, owned_by);
        } else {
            statement.bindNull(21);
        }
        statement.bindLong(22, target.is_share_disabled ? 1L : 0L);
        statement.bindLong(23, target.is_share_link_public_access_disabled ? 1L : 0L);
        statement.bindLong(24, target.is_share_link_download_disabled ? 1L : 0L);
        statement.bindLong(25, target.is_need_behavior_review ? 1L : 0L);
        statement.bindLong(26, target.is_encrypted ? 1L : 0L);
        String path = pathConverter.serialize(target.path);
        if (path != null) {
            statement.bindString(27, path);
        } else {
            statement.bindNull(27);
        }
        String full_space = fullSpaceConverter.serialize(target.full_space);
        if (full_space != null) {
            statement.bindString(28, full_space);
        } else {
            statement.bindNull(28);
        }
        if (target != null && target.space != null) {
            statement.bindString(29, target.space);
        } else {
            statement.bindNull(29);
        }
        statement.bindLong(30, target.is_follow ? 1L : 0L);
        statement.bindLong(31, target.isNewInsert() ? 1L : 0L);
        String department = departmentConverter.serialize(target.department);
        if (department != null) {
            statement.bindString(32, department);
        } else {
            statement.bindNull(32);
        }
        if (target != null && target.getSpaceType() != null) {
            statement.bindString(33, target.getSpaceType());
        } else {
            statement.bindNull(33);
        }
        statement.bindLong(34, target.recent_time);
        String path_for_collab = pathForCollabConverter.serialize(target.path_for_collab);
        if (path_for_collab != null) {
            statement.bindString(35, path_for_collab);
        } else {
            statement.bindNull(35);
        }
        statement.bindLong(36, target.department_id);
        statement.bindLong(37, target.is_share_management ? 1L : 0L);
        statement.bindLong(38, target.is_share_default_public_access_disabled ? 1L : 0L);
        statement.bindLong(39, target.is_share_default_download_disabled ? 1L : 0L);
        statement.bindLong(40, target.is_share_force_op_limit_switch ? 1L : 0L);
        statement.bindLong(41, target.share_default_preview_limit);
        statement.bindLong(42, target.share_default_download_limit);
        statement.bindLong(43, target.share_max_preview_limit);
        statement.bindLong(44, target.share_max_download_limit);
        statement.bindLong(45, target.share_default_due_time);
        statement.bindLong(46, target.is_share_force_passwd_switch ? 1L : 0L);
        statement.bindLong(47, target.is_share_watermark_creator_account ? 1L : 0L);
        statement.bindLong(48, target.is_share_watermark_customize_content_switch ? 1L : 0L);
        if (target != null && target.share_watermark_customize_content != null) {
            statement.bindString(49, target.share_watermark_customize_content);
        } else {
            statement.bindNull(49);
        }
        statement.bindLong(50, target.is_online_collab_edit_enable ? 1L : 0L);
    }

    @Override
    protected boolean replaceInternal(Collection<FolderItem> datas, CoreDatabase database) {
        ArrayList<FolderItem> objects = new ArrayList<FolderItem>();
        for (FolderItem entity : datas) {
            objects.add(entity);
        }
        executeInsert(objects, database);
        return true;
    }

    @Override
    protected List<FolderItem> bindCursor(Cursor cursor) {
        int is_invited_collab_folderIndex = cursor.getColumnIndexOrThrow("is_invited_collab_folder");
        int is_owned_collab_folderIndex = cursor.getColumnIndexOrThrow("is_owned_collab_folder");
        int is_external_collab_folderIndex = cursor.getColumnIndexOrThrow("is_external_collab_folder");
        int folder_typeIndex = cursor.getColumnIndexOrThrow("folder_type");
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int parent_folder_idIndex = cursor.getColumnIndexOrThrow("parent_folder_id");
        int typeIndex = cursor.getColumnIndexOrThrow("type");
        int nameIndex = cursor.getColumnIndexOrThrow("name");
        int sizeIndex = cursor.getColumnIndexOrThrow("size");
        int created_atIndex = cursor.getColumnIndexOrThrow("created_at");
        int modified_atIndex = cursor.getColumnIndexOrThrow("modified_at");
        int permissionsIndex = cursor.getColumnIndexOrThrow("permissions");
        int descriptionIndex = cursor.getColumnIndexOrThrow("description");
        int is_frequently_usedIndex = cursor.getColumnIndexOrThrow("is_frequently_used");
        int user_idIndex = cursor.getColumnIndexOrThrow("user_id");
        int lock_userIndex = cursor.getColumnIndexOrThrow("lock_user");
        int lockedIndex = cursor.getColumnIndexOrThrow("locked");
        int tagsIndex = cursor.getColumnIndexOrThrow("tags");
        int in_trashIndex = cursor.getColumnIndexOrThrow("in_trash");
        int deleted_atIndex = cursor.getColumnIndexOrThrow("deleted_at");
        int owned_byIndex = cursor.getColumnIndexOrThrow("owned_by");
        int is_share_disabledIndex = cursor.getColumnIndexOrThrow("is_share_disabled");
        int is_share_link_public_access_disabledIndex = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");
        int is_share_link_download_disabledIndex = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");
        int is_need_behavior_reviewIndex = cursor.getColumnIndexOrThrow("is_need_behavior_review");
        int is_encryptedIndex = cursor.getColumnIndexOrThrow("is_encrypted");
        int pathIndex = cursor.getColumnIndexOrThrow("path");
        int full_spaceIndex = cursor.getColumnIndexOrThrow("full_space");
        int spaceIndex = cursor.getColumnIndexOrThrow("space");
        int is_followIndex = cursor.getColumnIndexOrThrow("is_follow");
        int isNewInsertIndex = cursor.getColumnIndexOrThrow("isNewInsert");
        int departmentIndex = cursor.getColumnIndexOrThrow("department");
        int spaceTypeIndex = cursor.getColumnIndexOrThrow("spaceType");
        int recent_timeIndex = cursor.getColumnIndexOrThrow("recent_time");
        int path_for_collabIndex = cursor.getColumnIndexOrThrow("path_for_collab");
        int department_idIndex = cursor.getColumnIndexOrThrow("department_id");
        int is_share_managementIndex = cursor.getColumnIndexOrThrow("is_share_management");
        int is_share_default_public_access_disabledIndex = cursor.getColumnIndexOrThrow("is_share_default_public_access_disabled");
        int is_share_default_download_disabledIndex = cursor.getColumnIndexOrThrow("is_share_default_download_disabled");
        int is_share_force_op_limit_switchIndex = cursor.getColumnIndexOrThrow("is_share_force_op_limit_switch");
        int share_default_preview_limitIndex = cursor.getColumnIndexOrThrow("share_default_preview_limit");
        int share_default_download_limitIndex = cursor.getColumnIndexOrThrow("share_default_download_limit");
        int share_max_preview_limitIndex = cursor.getColumnIndexOrThrow("share_max_preview_limit");
        int share_max_download_limitIndex = cursor.getColumnIndexOrThrow("share_max_download_limit");
        int share_default_due_timeIndex = cursor.getColumnIndexOrThrow("share_default_due_time");
        int is_share_force_passwd_switchIndex = cursor.getColumnIndexOrThrow("is_share_force_passwd_switch");
        int is_share_watermark_creator_accountIndex = cursor.getColumnIndexOrThrow("is_share_watermark_creator_account");
        int is_share_watermark_customize_content_switchIndex = cursor.getColumnIndexOrThrow("is_share_watermark_customize_content_switch");
        int share_watermark_customize_contentIndex = cursor.getColumnIndexOrThrow("share_watermark_customize_content");
        int is_online_collab_edit_enableIndex = cursor.getColumnIndexOrThrow("is_online_collab_edit_enable");
        ArrayList<FolderItem> _result = new ArrayList<FolderItem>();
        while (cursor.moveToNext()) {
            FolderItem _item;
            _item = new FolderItem();
            boolean is_invited_collab_folder;
            is_invited_collab_folder = (cursor.getInt(is_invited_collab_folderIndex) != 0);
            _item.setIs_invited_collab_folder(is_invited_collab_folder);
            _item.setIs_owned_collab_folder((cursor.getInt(is_owned_collab_folderIndex)) != 0);
            _item.setIs_external_collab_folder((cursor.getInt(is_external_collab_folderIndex)) != 0);
            _item.setFolder_type(cursor.getString(folder_typeIndex));
            _item.id = cursor.getLong(idIndex);
            _item.parent_folder_id = cursor.getLong(parent_folder_idIndex);
            _item.type = cursor.getString(typeIndex);
            _item.name = cursor.getString(nameIndex);
            _item.size = cursor.getLong(sizeIndex);
            _item.created_at = cursor.getLong(created_atIndex);
            _item.modified_at = cursor.getLong(modified_atIndex);
            if (!cursor.isNull(permissionsIndex)) {
                _item.permissions = permissionsConverter.convertToValue(cursor.getString(permissionsIndex));
            }
            _item.description = cursor.getString(descriptionIndex);
            _item.is_frequently_used = (cursor.getInt(is_frequently_usedIndex)) != 0;
            _item.user_id = cursor.getLong(user_idIndex);
            if (!cursor.isNull(lock_userIndex)) {
                _item.lock_user = lockUserConverter.deserialize(cursor.getString(lock_userIndex));
            }
            _item.locked = (cursor.getInt(lockedIndex)) != 0;
            if (!cursor.isNull(tagsIndex)) {
                _item.tags = tagsConverter.deserialize(cursor.getString(tagsIndex));
            }
            _item.in_trash = (cursor.getInt(in_trashIndex)) != 0;
            _item.deleted_at = cursor.getLong(deleted_atIndex);
            if (!cursor.isNull(owned_byIndex)) {
                _item.owned_by = ownedByConverter.deserialize(cursor.getString(owned_byIndex));
            }
            _item.is_share_disabled = (cursor.getInt(is_share_disabledIndex)) != 0;
            boolean is_share_link_public_access_disabled;
            is_share_link_public_access_disabled = (cursor.getInt(is_share_link_public_access_disabledIndex) != 0);
            _item.is_share_link_public_access_disabled = (is_share_link_public_access_disabled);
            boolean is_share_link_download_disabled;
            is_share_link_download_disabled = (cursor.getInt(is_share_link_download_disabledIndex) != 0);
            _item.is_share_link_download_disabled = (is_share_link_download_disabled);
            boolean is_need_behavior_review;
            is_need_behavior_review = (cursor.getInt(is_need_behavior_reviewIndex)) != 0;
            _item.is_need_behavior_review = (is_need_behavior_review);
            boolean is_encrypted;
            is_encrypted = (cursor.getInt(is_encryptedIndex)) != 0;
            _item.is_encrypted = (is_encrypted);
            if (!cursor.isNull(pathIndex)) {
                _item.path = pathConverter.deserialize(cursor.getString(pathIndex));
            }
            if (!cursor.isNull(full_spaceIndex)) {
                _item.full_space = fullSpaceConverter.deserialize(cursor.getString(full_spaceIndex));
            }
            _item.space = cursor.getString(spaceIndex);
            boolean is_follow;
            is_follow = (cursor.getInt(is_followIndex)) != 0;
            _item.is_follow = (is_follow);
            boolean isNewInsert;
            isNewInsert = (cursor.getInt(isNewInsertIndex)) != 0;
            _item.setNewInsert((isNewInsert));
            if (!cursor.isNull(departmentIndex)) {
                _item.department = departmentConverter.deserialize(cursor.getString(departmentIndex));
            }
            _item.setSpaceType(cursor.getString(spaceTypeIndex));
            _item.recent_time = cursor.getLong(recent_timeIndex);
            if (!cursor.isNull(path_for_collabIndex)) {
                _item.path_for_collab = pathForCollabConverter.deserialize(cursor.getString(path_for_collabIndex));
            }
            _item.department_id = cursor.getLong(department_idIndex);
            _item.is_share_management = (cursor.getInt(is_share_managementIndex)) != 0;
            boolean is_share_default_public_access_disabled;
            is_share_default_public_access_disabled = (cursor.getInt(is_share_default_public_access_disabledIndex) != 0);
            _item.is_share_default_public_access_disabled = (is_share_default_public_access_disabled);
            boolean is_share_default_download_disabled;
            is_share_default_download_disabled = (cursor.getInt(is_share_default_download_disabledIndex) != 0);
            _item.is_share_default_download_disabled = (is_share_default_download_disabled);
            boolean is_share_force_op_limit_switch;
            is_share_force_op_limit_switch = (cursor.getInt(is_share_force_op_limit_switchIndex) != 0);
            _item.is_share_force_op_limit_switch = (is_share_force_op_limit_switch);
            _item.share_default_preview_limit = cursor.getInt(share_default_preview_limitIndex);
            _item.share_default_download_limit = cursor.getInt(share_default_download_limitIndex);
            _item.share_max_preview_limit = cursor.getInt(share_max_preview_limitIndex);
            _item.share_max_download_limit = cursor.getInt(share_max_download_limitIndex);
            _item.share_default_due_time = cursor.getLong(share_default_due_timeIndex);
            _item.is_share_force_passwd_switch = (cursor.getInt(is_share_force_passwd_switchIndex)) != 0;
            boolean is_share_watermark_creator_account;
            is_share_watermark_creator_account = (cursor.getInt(is_share_watermark_creator_accountIndex) != 0);
            _item.is_share_watermark_creator_account = (is_share_watermark_creator_account);
            boolean is_share_watermark_customize_content_switch;
            is_share_watermark_customize_content_switch = (cursor.getInt(is_share_watermark_customize_content_switchIndex) != 0);
            _item.is_share_watermark_customize_content_switch = (is_share_watermark_customize_content_switch);
            _item.share_watermark_customize_content = cursor.getString(share_watermark_customize_contentIndex);
            boolean is_online_collab_edit_enable;
            is_online_collab_edit_enable = (cursor.getInt(is_online_collab_edit_enableIndex) != 0);
            _item.is_online_collab_edit_enable = (is_online_collab_edit_enable);
            _result.add(_item);
        }
        return _result;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'FolderItem' ('is_invited_collab_folder' INTEGER,'is_owned_collab_folder' INTEGER,'is_external_collab_folder' INTEGER,'folder_type' TEXT,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'locked' INTEGER,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'is_need_behavior_review' INTEGER,'is_encrypted' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'department' TEXT,'spaceType' TEXT,'recent_time' BIGINT,'path_for_collab' TEXT,'department_id' BIGINT,'is_share_management' INTEGER,'is_share_default_public_access_disabled' INTEGER,'is_share_default_download_disabled' INTEGER,'is_share_force_op_limit_switch' INTEGER,'share_default_preview_limit' INT,'share_default_download_limit' INT,'share_max_preview_limit' INT,'share_max_download_limit' INT,'share_default_due_time' BIGINT,'is_share_force_passwd_switch' INTEGER,'is_share_watermark_creator_account' INTEGER,'is_share_watermark_customize_content_switch' INTEGER,'share_watermark_customize_content' TEXT,'is_online_collab_edit_enable' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `FolderItem`(`is_invited_collab_folder`,`is_owned_collab_folder`,`is_external_collab_folder`,`folder_type`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`locked`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`is_need_behavior_review`,`is_encrypted`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`department`,`spaceType`,`recent_time`,`path_for_collab`,`department_id`,`is_share_management`,`is_share_default_public_access_disabled`,`is_share_default_download_disabled`,`is_share_force_op_limit_switch`,`share_default_preview_limit`,`share_default_download_limit`,`share_max_preview_limit`,`share_max_download_limit`,`share_default_due_time`,`is_share_force_passwd_switch`,`is_share_watermark_creator_account`,`is_share_watermark_customize_content_switch`,`share_watermark_customize_content`,`is_online_collab_edit_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "FolderItem";
    }

}
