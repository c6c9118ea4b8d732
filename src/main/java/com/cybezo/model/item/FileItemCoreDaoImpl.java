package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FileItemCoreDaoImpl extends CoreDao<FileItem> {
	private final BaseItem.StringArrayConverter __permissions_StringArrayConverter = new BaseItem.StringArrayConverter();
 			private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User> __lock_user_SerializableConverter = new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User>();
				
 			private final com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.Tag> __tags_SerializableListConverter = new com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.Tag>();
				
 			private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User> __owned_by_SerializableConverter = new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.user.User>();
				
 			private final com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.BaseItem> __path_SerializableListConverter = new com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.BaseItem>();
				
 			private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.SpaceType> __full_space_SerializableConverter = new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.SpaceType>();
				
 			private final com.zenverel.core.converter.SerializableConverter<com.cybezo.model.department.Department> __department_SerializableConverter = new com.zenverel.core.converter.SerializableConverter<com.cybezo.model.department.Department>();
				
 			private final com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.TinyFolderItem> __path_for_collab_SerializableListConverter = new com.zenverel.core.converter.SerializableListConverter<com.cybezo.model.item.TinyFolderItem>();
				

	static {
	
	 			CoreData.register(com.cybezo.model.user.User.class);
	
	 			CoreData.register(com.cybezo.model.Tag.class);
	
	 			CoreData.register(com.cybezo.model.user.User.class);
	
	 			CoreData.register(com.cybezo.model.item.BaseItem.class);
	
	 			CoreData.register(com.cybezo.model.SpaceType.class);
	
	 			CoreData.register(com.cybezo.model.department.Department.class);
	
	 			CoreData.register(com.cybezo.model.item.TinyFolderItem.class);
	
		}


	@Override
	protected void onCreate(CoreData coreData) {
		super.onCreate(coreData);
	}

	@Override
	public List<Property> getTableProperties() {
		List<Property> properties = new ArrayList<Property>();
		properties.add(new Property("extension_category", String.class, false));
		properties.add(new Property("preview_category", String.class, false));
		properties.add(new Property("file_version_key", String.class, false));
		properties.add(new Property("small_thumbnail_generated", boolean.class, false));
		properties.add(new Property("median_thumbnail_generated", boolean.class, false));
		properties.add(new Property("is_deleted", boolean.class, false));
		properties.add(new Property("comments_count", int.class, false));
		properties.add(new Property("is_dynamic_preview_category", boolean.class, false));
		properties.add(new Property("unlockPermit", boolean.class, false));
		properties.add(new Property("lockEnable", boolean.class, false));
		properties.add(new Property("detect_status", String.class, false));
		properties.add(new Property("id", long.class, true));
		properties.add(new Property("parent_folder_id", long.class, false));
		properties.add(new Property("type", String.class, false));
		properties.add(new Property("name", String.class, false));
		properties.add(new Property("size", long.class, false));
		properties.add(new Property("created_at", long.class, false));
		properties.add(new Property("modified_at", long.class, false));
		properties.add(new Property("permissions", String.class, false));
		properties.add(new Property("description", String.class, false));
		properties.add(new Property("is_frequently_used", boolean.class, false));
		properties.add(new Property("user_id", long.class, false));
		properties.add(new Property("lock_user", String.class, false));
		properties.add(new Property("locked", boolean.class, false));
		properties.add(new Property("tags", String.class, false));
		properties.add(new Property("in_trash", boolean.class, false));
		properties.add(new Property("deleted_at", long.class, false));
		properties.add(new Property("owned_by", String.class, false));
		properties.add(new Property("is_share_disabled", boolean.class, false));
		properties.add(new Property("is_share_link_public_access_disabled", boolean.class, false));
		properties.add(new Property("is_share_link_download_disabled", boolean.class, false));
		properties.add(new Property("is_need_behavior_review", boolean.class, false));
		properties.add(new Property("is_encrypted", boolean.class, false));
		properties.add(new Property("path", String.class, false));
		properties.add(new Property("full_space", String.class, false));
		properties.add(new Property("space", String.class, false));
		properties.add(new Property("is_follow", boolean.class, false));
		properties.add(new Property("isNewInsert", boolean.class, false));
		properties.add(new Property("department", String.class, false));
		properties.add(new Property("spaceType", String.class, false));
		properties.add(new Property("recent_time", long.class, false));
		properties.add(new Property("path_for_collab", String.class, false));
		properties.add(new Property("department_id", long.class, false));
		properties.add(new Property("is_share_management", boolean.class, false));
		properties.add(new Property("is_share_default_public_access_disabled", boolean.class, false));
		properties.add(new Property("is_share_default_download_disabled", boolean.class, false));
		properties.add(new Property("is_share_force_op_limit_switch", boolean.class, false));
		properties.add(new Property("share_default_preview_limit", int.class, false));
		properties.add(new Property("share_default_download_limit", int.class, false));
		properties.add(new Property("share_max_preview_limit", int.class, false));
		properties.add(new Property("share_max_download_limit", int.class, false));
		properties.add(new Property("share_default_due_time", long.class, false));
		properties.add(new Property("is_share_force_passwd_switch", boolean.class, false));
		properties.add(new Property("is_share_watermark_creator_account", boolean.class, false));
		properties.add(new Property("is_share_watermark_customize_content_switch", boolean.class, false));
		properties.add(new Property("share_watermark_customize_content", String.class, false));
		properties.add(new Property("is_online_collab_edit_enable", boolean.class, false));
		return properties;
	}

	@Override
	public String getPrimaryKeyName() {
		return "id"; //$NON-NLS-1$
	}

	@Override
	public String getTableName() {
		return "FileItem"; //$NON-NLS-1$
	}

	@Override
	protected void bindStatement(CoreStatement statement, FileItem instance) {
		int start = 1;
		if (instance != null && instance.getExtension_category() != null) {
			statement.bindString(start++, instance.getExtension_category());
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.getPreview_category() != null) {
			statement.bindString(start++, instance.getPreview_category());
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.getFile_version_key() != null) {
			statement.bindString(start++, instance.getFile_version_key());
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.isSmall_thumbnail_generated()) ? 1L : 0L);
		statement.bindLong(start++,(instance.isMedian_thumbnail_generated()) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_deleted()) ? 1L : 0L);
		statement.bindLong(start++, instance.getComments_count());
		statement.bindLong(start++,(instance.is_dynamic_preview_category) ? 1L : 0L);
		statement.bindLong(start++,(instance.unlockPermit) ? 1L : 0L);
		statement.bindLong(start++,(instance.lockEnable) ? 1L : 0L);
		if (instance != null && instance.detect_status != null) {
			statement.bindString(start++, instance.detect_status);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++, instance.id);
		statement.bindLong(start++, instance.parent_folder_id);
		if (instance != null && instance.type != null) {
			statement.bindString(start++, instance.type);
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.name != null) {
			statement.bindString(start++, instance.name);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++, instance.size);
		statement.bindLong(start++, instance.created_at);
		statement.bindLong(start++, instance.modified_at);
		final String permissions = __permissions_StringArrayConverter
				.convertToProperty(instance.permissions);
		if (permissions != null) {
			statement.bindString(start++, permissions);
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.description != null) {
			statement.bindString(start++, instance.description);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.is_frequently_used) ? 1L : 0L);
		statement.bindLong(start++, instance.user_id);
		final String lock_user = __lock_user_SerializableConverter.serialize(instance.lock_user);
		if (lock_user != null) {
			statement.bindString(start++, lock_user);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.locked) ? 1L : 0L);
		final String tags = __tags_SerializableListConverter.serialize(instance.tags);
		if (tags != null) {
			statement.bindString(start++, tags);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.in_trash) ? 1L : 0L);
		statement.bindLong(start++, instance.deleted_at);
		final String owned_by = __owned_by_SerializableConverter.serialize(instance.owned_by);
		if (owned_by != null) {
			statement.bindString(start++, owned_by);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.is_share_disabled) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_link_public_access_disabled) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_link_download_disabled) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_need_behavior_review) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_encrypted) ? 1L : 0L);
		final String path = __path_SerializableListConverter.serialize(instance.path);
		if (path != null) {
			statement.bindString(start++, path);
		} else {
			statement.bindNull(start++);
		}
		final String full_space = __full_space_SerializableConverter.serialize(instance.full_space);
		if (full_space != null) {
			statement.bindString(start++, full_space);
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.space != null) {
			statement.bindString(start++, instance.space);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.is_follow) ? 1L : 0L);
		statement.bindLong(start++,(instance.isNewInsert()) ? 1L : 0L);
		final String department = __department_SerializableConverter.serialize(instance.department);
		if (department != null) {
			statement.bindString(start++, department);
		} else {
			statement.bindNull(start++);
		}
		if (instance != null && instance.getSpaceType() != null) {
			statement.bindString(start++, instance.getSpaceType());
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++, instance.recent_time);
		final String path_for_collab = __path_for_collab_SerializableListConverter.serialize(instance.path_for_collab);
		if (path_for_collab != null) {
			statement.bindString(start++, path_for_collab);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++, instance.department_id);
		statement.bindLong(start++,(instance.is_share_management) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_default_public_access_disabled) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_default_download_disabled) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_force_op_limit_switch) ? 1L : 0L);
		statement.bindLong(start++, instance.share_default_preview_limit);
		statement.bindLong(start++, instance.share_default_download_limit);
		statement.bindLong(start++, instance.share_max_preview_limit);
		statement.bindLong(start++, instance.share_max_download_limit);
		statement.bindLong(start++, instance.share_default_due_time);
		statement.bindLong(start++,(instance.is_share_force_passwd_switch) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_watermark_creator_account) ? 1L : 0L);
		statement.bindLong(start++,(instance.is_share_watermark_customize_content_switch) ? 1L : 0L);
		if (instance != null && instance.share_watermark_customize_content != null) {
			statement.bindString(start++, instance.share_watermark_customize_content);
		} else {
			statement.bindNull(start++);
		}
		statement.bindLong(start++,(instance.is_online_collab_edit_enable) ? 1L : 0L);
	}

	@Override
	protected boolean replaceInternal(Collection<FileItem> instances,
			CoreDatabase database) {
		
		List<FileItem> list = new ArrayList<FileItem>();
		for (FileItem value : instances) {
			list.add(value);
		}
		executeInsert(list, database);
		return true;
	}

	@Override
	protected List<FileItem> bindCursor(Cursor cursor) {
		
		
		final int extension_category_index = cursor.getColumnIndexOrThrow("extension_category");
		
		final int preview_category_index = cursor.getColumnIndexOrThrow("preview_category");
		
		final int file_version_key_index = cursor.getColumnIndexOrThrow("file_version_key");
		
		final int small_thumbnail_generated_index = cursor.getColumnIndexOrThrow("small_thumbnail_generated");
		
		final int median_thumbnail_generated_index = cursor.getColumnIndexOrThrow("median_thumbnail_generated");
		
		final int is_deleted_index = cursor.getColumnIndexOrThrow("is_deleted");
		
		final int comments_count_index = cursor.getColumnIndexOrThrow("comments_count");
		
		final int is_dynamic_preview_category_index = cursor.getColumnIndexOrThrow("is_dynamic_preview_category");
		
		final int unlockPermit_index = cursor.getColumnIndexOrThrow("unlockPermit");
		
		final int lockEnable_index = cursor.getColumnIndexOrThrow("lockEnable");
		
		final int detect_status_index = cursor.getColumnIndexOrThrow("detect_status");
		
		final int id_index = cursor.getColumnIndexOrThrow("id");
		
		final int parent_folder_id_index = cursor.getColumnIndexOrThrow("parent_folder_id");
		
		final int type_index = cursor.getColumnIndexOrThrow("type");
		
		final int name_index = cursor.getColumnIndexOrThrow("name");
		
		final int size_index = cursor.getColumnIndexOrThrow("size");
		
		final int created_at_index = cursor.getColumnIndexOrThrow("created_at");
		
		final int modified_at_index = cursor.getColumnIndexOrThrow("modified_at");
		
		final int permissions_index = cursor.getColumnIndexOrThrow("permissions");
		
		final int description_index = cursor.getColumnIndexOrThrow("description");
		
		final int is_frequently_used_index = cursor.getColumnIndexOrThrow("is_frequently_used");
		
		final int user_id_index = cursor.getColumnIndexOrThrow("user_id");
		
		final int lock_user_index = cursor.getColumnIndexOrThrow("lock_user");
		
		final int locked_index = cursor.getColumnIndexOrThrow("locked");
		
		final int tags_index = cursor.getColumnIndexOrThrow("tags");
		
		final int in_trash_index = cursor.getColumnIndexOrThrow("in_trash");
		
		final int deleted_at_index = cursor.getColumnIndexOrThrow("deleted_at");
		
		final int owned_by_index = cursor.getColumnIndexOrThrow("owned_by");
		
		final int is_share_disabled_index = cursor.getColumnIndexOrThrow("is_share_disabled");
		
		final int is_share_link_public_access_disabled_index = cursor.getColumnIndexOrThrow("is_share_link_public_access_disabled");
		
		final int is_share_link_download_disabled_index = cursor.getColumnIndexOrThrow("is_share_link_download_disabled");
		
		final int is_need_behavior_review_index = cursor.getColumnIndexOrThrow("is_need_behavior_review");
		
		final int is_encrypted_index = cursor.getColumnIndexOrThrow("is_encrypted");
		
		final int path_index = cursor.getColumnIndexOrThrow("path");
		
		final int full_space_index = cursor.getColumnIndexOrThrow("full_space");
		
		final int space_index = cursor.getColumnIndexOrThrow("space");
		
		final int is_follow_index = cursor.getColumnIndexOrThrow("is_follow");
		
		final int isNewInsert_index = cursor.getColumnIndexOrThrow("isNewInsert");
		
		final int department_index = cursor.getColumnIndexOrThrow("department");
		
		final int spaceType_index = cursor.getColumnIndexOrThrow("spaceType");
		
		final int recent_time_index = cursor.getColumnIndexOrThrow("recent_time");
		
		final int path_for_collab_index = cursor.getColumnIndexOrThrow("path_for_collab");
		
		final int department_id_index = cursor.getColumnIndexOrThrow("department_id");
		
		final int is_share_management_index = cursor.getColumnIndexOrThrow("is_share_management");
		
		final int is_share_default_public_access_disabled_index = cursor.getColumnIndexOrThrow("is_share_default_public_access_disabled");
		
		final int is_share_default_download_disabled_index = cursor.getColumnIndexOrThrow("is_share_default_download_disabled");
		
		final int is_share_force_op_limit_switch_index = cursor.getColumnIndexOrThrow("is_share_force_op_limit_switch");
		
		final int share_default_preview_limit_index = cursor.getColumnIndexOrThrow("share_default_preview_limit");
		
		final int share_default_download_limit_index = cursor.getColumnIndexOrThrow("share_default_download_limit");
		
		final int share_max_preview_limit_index = cursor.getColumnIndexOrThrow("share_max_preview_limit");
		
		final int share_max_download_limit_index = cursor.getColumnIndexOrThrow("share_max_download_limit");
		
		final int share_default_due_time_index = cursor.getColumnIndexOrThrow("share_default_due_time");
		
		final int is_share_force_passwd_switch_index = cursor.getColumnIndexOrThrow("is_share_force_passwd_switch");
		
		final int is_share_watermark_creator_account_index = cursor.getColumnIndexOrThrow("is_share_watermark_creator_account");
		
		final int is_share_watermark_customize_content_switch_index = cursor.getColumnIndexOrThrow("is_share_watermark_customize_content_switch");
		
		final int share_watermark_customize_content_index = cursor.getColumnIndexOrThrow("share_watermark_customize_content");
		
		final int is_online_collab_edit_enable_index = cursor.getColumnIndexOrThrow("is_online_collab_edit_enable");
		
		final List<FileItem> list = new ArrayList<FileItem>();
		while (cursor.moveToNext()) {
			FileItem instance = new FileItem();
			instance.setExtension_category(cursor.getString(extension_category_index));
			instance.setPreview_category(cursor.getString(preview_category_index));
			instance.setFile_version_key(cursor.getString(file_version_key_index));
			instance.setSmall_thumbnail_generated((cursor.getInt(small_thumbnail_generated_index) == 0) ? false : true);
			instance.setMedian_thumbnail_generated((cursor.getInt(median_thumbnail_generated_index) == 0) ? false : true);
			instance.set_deleted((cursor.getInt(is_deleted_index) == 0) ? false : true);
			instance.setComments_count(cursor.getInt(comments_count_index));
			instance.is_dynamic_preview_category=(cursor.getInt(is_dynamic_preview_category_index) == 0) ? false : true;
			instance.unlockPermit=(cursor.getInt(unlockPermit_index) == 0) ? false : true;
			instance.lockEnable=(cursor.getInt(lockEnable_index) == 0) ? false : true;
			instance.detect_status=cursor.getString(detect_status_index);
			instance.id=cursor.getLong(id_index);
			instance.parent_folder_id=cursor.getLong(parent_folder_id_index);
			instance.type=cursor.getString(type_index);
			instance.name=cursor.getString(name_index);
			instance.size=cursor.getLong(size_index);
			instance.created_at=cursor.getLong(created_at_index);
			instance.modified_at=cursor.getLong(modified_at_index);
			if (!cursor.isNull(permissions_index)) {
				instance.permissions=__permissions_StringArrayConverter.convertToValue(cursor.getString(permissions_index));
			}
			instance.description=cursor.getString(description_index);
			instance.is_frequently_used=(cursor.getInt(is_frequently_used_index) == 0) ? false : true;
			instance.user_id=cursor.getLong(user_id_index);
			if (!cursor.isNull(lock_user_index)) {
				instance.lock_user=__lock_user_SerializableConverter.deserialize(cursor.getString(lock_user_index));
			}
			instance.locked=(cursor.getInt(locked_index) == 0) ? false : true;
			if (!cursor.isNull(tags_index)) {
				instance.tags=__tags_SerializableListConverter.deserialize(cursor.getString(tags_index));
			}
			instance.in_trash=(cursor.getInt(in_trash_index) == 0) ? false : true;
			instance.deleted_at=cursor.getLong(deleted_at_index);
			if (!cursor.isNull(owned_by_index)) {
				instance.owned_by=__owned_by_SerializableConverter.deserialize(cursor.getString(owned_by_index));
			}
			instance.is_share_disabled=(cursor.getInt(is_share_disabled_index) == 0) ? false : true;
			instance.is_share_link_public_access_disabled=(cursor.getInt(is_share_link_public_access_disabled_index) == 0) ? false : true;
			instance.is_share_link_download_disabled=(cursor.getInt(is_share_link_download_disabled_index) == 0) ? false : true;
			instance.is_need_behavior_review=(cursor.getInt(is_need_behavior_review_index) == 0) ? false : true;
			instance.is_encrypted=(cursor.getInt(is_encrypted_index) == 0) ? false : true;
			if (!cursor.isNull(path_index)) {
				instance.path=__path_SerializableListConverter.deserialize(cursor.getString(path_index));
			}
			if (!cursor.isNull(full_space_index)) {
				instance.full_space=__full_space_SerializableConverter.deserialize(cursor.getString(full_space_index));
			}
			instance.space=cursor.getString(space_index);
			instance.is_follow=(cursor.getInt(is_follow_index) == 0) ? false : true;
			instance.setNewInsert((cursor.getInt(isNewInsert_index) == 0) ? false : true);
			if (!cursor.isNull(department_index)) {
				instance.department=__department_SerializableConverter.deserialize(cursor.getString(department_index));
			}
			instance.setSpaceType(cursor.getString(spaceType_index));
			instance.recent_time=cursor.getLong(recent_time_index);
			if (!cursor.isNull(path_for_collab_index)) {
				instance.path_for_collab=__path_for_collab_SerializableListConverter.deserialize(cursor.getString(path_for_collab_index));
			}
			instance.department_id=cursor.getLong(department_id_index);
			instance.is_share_management=(cursor.getInt(is_share_management_index) == 0) ? false : true;
			instance.is_share_default_public_access_disabled=(cursor.getInt(is_share_default_public_access_disabled_index) == 0) ? false : true;
			instance.is_share_default_download_disabled=(cursor.getInt(is_share_default_download_disabled_index) == 0) ? false : true;
			instance.is_share_force_op_limit_switch=(cursor.getInt(is_share_force_op_limit_switch_index) == 0) ? false : true;
			instance.share_default_preview_limit=cursor.getInt(share_default_preview_limit_index);
			instance.share_default_download_limit=cursor.getInt(share_default_download_limit_index);
			instance.share_max_preview_limit=cursor.getInt(share_max_preview_limit_index);
			instance.share_max_download_limit=cursor.getInt(share_max_download_limit_index);
			instance.share_default_due_time=cursor.getLong(share_default_due_time_index);
			instance.is_share_force_passwd_switch=(cursor.getInt(is_share_force_passwd_switch_index) == 0) ? false : true;
			instance.is_share_watermark_creator_account=(cursor.getInt(is_share_watermark_creator_account_index) == 0) ? false : true;
			instance.is_share_watermark_customize_content_switch=(cursor.getInt(is_share_watermark_customize_content_switch_index) == 0) ? false : true;
			instance.share_watermark_customize_content=cursor.getString(share_watermark_customize_content_index);
			instance.is_online_collab_edit_enable=(cursor.getInt(is_online_collab_edit_enable_index) == 0) ? false : true;
			list.add(instance);
		}
		return list;
	}

	@Override
	protected String getCreateTableSql() {
		return "CREATE TABLE IF NOT EXISTS 'FileItem' ('extension_category' TEXT,'preview_category' TEXT,'file_version_key' TEXT,'small_thumbnail_generated' INTEGER,'median_thumbnail_generated' INTEGER,'is_deleted' INTEGER,'comments_count' INT,'is_dynamic_preview_category' INTEGER,'unlockPermit' INTEGER,'lockEnable' INTEGER,'detect_status' TEXT,'id' BIGINT PRIMARY KEY,'parent_folder_id' BIGINT,'type' TEXT,'name' TEXT,'size' BIGINT,'created_at' BIGINT,'modified_at' BIGINT,'permissions' TEXT,'description' TEXT,'is_frequently_used' INTEGER,'user_id' BIGINT,'lock_user' TEXT,'locked' INTEGER,'tags' TEXT,'in_trash' INTEGER,'deleted_at' BIGINT,'owned_by' TEXT,'is_share_disabled' INTEGER,'is_share_link_public_access_disabled' INTEGER,'is_share_link_download_disabled' INTEGER,'is_need_behavior_review' INTEGER,'is_encrypted' INTEGER,'path' TEXT,'full_space' TEXT,'space' TEXT,'is_follow' INTEGER,'isNewInsert' INTEGER,'department' TEXT,'spaceType' TEXT,'recent_time' BIGINT,'path_for_collab' TEXT,'department_id' BIGINT,'is_share_management' INTEGER,'is_share_default_public_access_disabled' INTEGER,'is_share_default_download_disabled' INTEGER,'is_share_force_op_limit_switch' INTEGER,'share_default_preview_limit' INT,'share_default_download_limit' INT,'share_max_preview_limit' INT,'share_max_download_limit' INT,'share_default_due_time' BIGINT,'is_share_force_passwd_switch' INTEGER,'is_share_watermark_creator_account' INTEGER,'is_share_watermark_customize_content_switch' INTEGER,'share_watermark_customize_content' TEXT,'is_online_collab_edit_enable' INTEGER);";
	}

	@Override
	protected String getInsertSql() {
		return "INSERT OR REPLACE INTO `FileItem`(`extension_category`,`preview_category`,`file_version_key`,`small_thumbnail_generated`,`median_thumbnail_generated`,`is_deleted`,`comments_count`,`is_dynamic_preview_category`,`unlockPermit`,`lockEnable`,`detect_status`,`id`,`parent_folder_id`,`type`,`name`,`size`,`created_at`,`modified_at`,`permissions`,`description`,`is_frequently_used`,`user_id`,`lock_user`,`locked`,`tags`,`in_trash`,`deleted_at`,`owned_by`,`is_share_disabled`,`is_share_link_public_access_disabled`,`is_share_link_download_disabled`,`is_need_behavior_review`,`is_encrypted`,`path`,`full_space`,`space`,`is_follow`,`isNewInsert`,`department`,`spaceType`,`recent_time`,`path_for_collab`,`department_id`,`is_share_management`,`is_share_default_public_access_disabled`,`is_share_default_download_disabled`,`is_share_force_op_limit_switch`,`share_default_preview_limit`,`share_default_download_limit`,`share_max_preview_limit`,`share_max_download_limit`,`share_default_due_time`,`is_share_force_passwd_switch`,`is_share_watermark_creator_account`,`is_share_watermark_customize_content_switch`,`share_watermark_customize_content`,`is_online_collab_edit_enable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

}
