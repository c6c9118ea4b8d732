package com.cybezo.model.department;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.StringListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DepartmentCoreDaoImpl extends CoreDao<Department> {

    static {
        CoreData.register(User.class);
    }

    private final SerializableConverter<User> __director_SerializableConverter = new SerializableConverter<User>();
    private final StringListConverter __permissions_StringListConverter = new StringListConverter();

    public DepartmentCoreDaoImpl() {
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public java.util.List<Property> getTableProperties() {
        List<Property> sets = new ArrayList<>();
        sets.add(new Property("created", long.class, false));
        sets.add(new Property("user_count", int.class, false));
        sets.add(new Property("group_id", long.class, false));
        sets.add(new Property("path", String.class, false));
        sets.add(new Property("parent_id", long.class, false));
        sets.add(new Property("director", String.class, false));
        sets.add(new Property("collab_item_count", int.class, false));
        sets.add(new Property("path_ids", String.class, false));
        sets.add(new Property("has_children_departments", boolean.class, false));
        sets.add(new Property("permissions", String.class, false));
        sets.add(new Property("children_departments_count", int.class, false));
        sets.add(new Property("direct_item_count", int.class, false));
        sets.add(new Property("order", int.class, false));
        sets.add(new Property("id", long.class, true));
        sets.add(new Property("name", String.class, false));
        sets.add(new Property("enterprise_id", long.class, false));
        sets.add(new Property("is_group", boolean.class, false));
        sets.add(new Property("login", String.class, false));
        sets.add(new Property("profile_pic_key", String.class, false));
        sets.add(new Property("name_first_letter", String.class, false));
        sets.add(new Property("login_type", String.class, false));
        sets.add(new Property("email", String.class, false));
        sets.add(new Property("phone", String.class, false));
        sets.add(new Property("folder_count", int.class, false));
        sets.add(new Property("is_frequently_used", boolean.class, false));
        sets.add(new Property("is_forbidden", boolean.class, false));
        return sets;
    }

    @Override
    protected void bindStatement(CoreStatement statement, Department entity) {
        statement.bindLong(1, entity.getCreated());
        statement.bindLong(2, entity.getUser_count());
        statement.bindLong(3, entity.getGroup_id());
        if (entity != null && entity.getPath() != null) {
            statement.bindString(4, entity.getPath());
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, entity.getParent_id());
        String __director = __director_SerializableConverter.serialize(entity.getDirector());
        if (__director != null) {
            statement.bindString(6, __director);
        } else {
            statement.bindNull(6);
        }
        statement.bindLong(7, entity.getCollab_item_count());
        if (entity != null && entity.getPath_ids() != null) {
            statement.bindString(8, entity.getPath_ids());
        } else {
            statement.bindNull(8);
        }
        statement.bindLong(9, entity.isHas_children_departments() ? 1L : 0L);
        String __permissions = __permissions_StringListConverter.serialize(entity.getPermissions());
        if (__permissions != null) {
            statement.bindString(10, __permissions);
        } else {
            statement.bindNull(10);
        }
        statement.bindLong(11, entity.getChildren_departments_count());
        statement.bindLong(12, entity.getDirect_item_count());
        statement.bindLong(13, entity.getOrder());
        statement.bindLong(14, entity.getId());
        if (entity != null && entity.getName() != null) {
            statement.bindString(15, entity.getName());
        } else {
            statement.bindNull(15);
        }
        statement.bindLong(16, entity.getEnterprise_id());
        statement.bindLong(17, entity.is_group() ? 1L : 0L);
        if (entity != null && entity.getLogin() != null) {
            statement.bindString(18, entity.getLogin());
        } else {
            statement.bindNull(18);
        }
        if (entity != null && entity.getProfile_pic_key() != null) {
            statement.bindString(19, entity.getProfile_pic_key());
        } else {
            statement.bindNull(19);
        }
        if (entity != null && entity.getName_first_letter() != null) {
            statement.bindString(20, entity.getName_first_letter());
        } else {
            statement.bindNull(20);
        }
        if (entity != null && entity.getLogin_type() != null) {
            statement.bindString(21, entity.getLogin_type());
        } else {
            statement.bindNull(21);
        }
        if (entity != null && entity.getEmail() != null) {
            statement.bindString(22, entity.getEmail());
        } else {
            statement.bindNull(22);
        }
        if (entity != null && entity.getPhone() != null) {
            statement.bindString(23, entity.getPhone());
        } else {
            statement.bindNull(23);
        }
        statement.bindLong(24, entity.getFolder_count());
        statement.bindLong(25, entity.is_frequently_used() ? 1L : 0L);
        statement.bindLong(26, entity.is_forbidden() ? 1L : 0L);
    }

    @Override
    protected boolean replaceInternal(Collection<Department> entityArray, CoreDatabase db) {
        ArrayList<Department> entity_array = new ArrayList<>();
        for (Department obj : entityArray) {
            entity_array.add((Department) obj);
        }
        executeInsert(entity_array, db);
        return true;
    }

    @Override
    protected List<Department> bindCursor(Cursor cursor) {
        final int __colIndexcreated = cursor.getColumnIndexOrThrow("created");
        final int __colIndexuser_count = cursor.getColumnIndexOrThrow("user_count");
        final int __colIndexgroup_id = cursor.getColumnIndexOrThrow("group_id");
        final int __colIndexpath = cursor.getColumnIndexOrThrow("path");
        final int __colIndexparent_id = cursor.getColumnIndexOrThrow("parent_id");
        final int __colIndexdirector = cursor.getColumnIndexOrThrow("director");
        final int __colIndexcollab_item_count = cursor.getColumnIndexOrThrow("collab_item_count");
        final int __colIndexpath_ids = cursor.getColumnIndexOrThrow("path_ids");
        final int __colIndexhas_children_departments = cursor.getColumnIndexOrThrow("has_children_departments");
        final int __colIndexpermissions = cursor.getColumnIndexOrThrow("permissions");
        final int __colIndexchildren_departments_count = cursor.getColumnIndexOrThrow("children_departments_count");
        final int __colIndexdirect_item_count = cursor.getColumnIndexOrThrow("direct_item_count");
        final int __colIndexorder = cursor.getColumnIndexOrThrow("order");
        final int __colIndexid = cursor.getColumnIndexOrThrow("id");
        final int __colIndexname = cursor.getColumnIndexOrThrow("name");
        final int __colIndexenterprise_id = cursor.getColumnIndexOrThrow("enterprise_id");
        final int __colIndexis_group = cursor.getColumnIndexOrThrow("is_group");
        final int __colIndexlogin = cursor.getColumnIndexOrThrow("login");
        final int __colIndexprofile_pic_key = cursor.getColumnIndexOrThrow("profile_pic_key");
        final int __colIndexname_first_letter = cursor.getColumnIndexOrThrow("name_first_letter");
        final int __colIndexlogin_type = cursor.getColumnIndexOrThrow("login_type");
        final int __colIndexemail = cursor.getColumnIndexOrThrow("email");
        final int __colIndexphone = cursor.getColumnIndexOrThrow("phone");
        final int __colIndexfolder_count = cursor.getColumnIndexOrThrow("folder_count");
        final int __colIndexis_frequently_used = cursor.getColumnIndexOrThrow("is_frequently_used");
        final int __colIndexis_forbidden = cursor.getColumnIndexOrThrow("is_forbidden");
        ArrayList<Department> __result = new ArrayList<>();
        while (cursor.moveToNext()) {
            Department item = new Department();
            item.setCreated(cursor.getLong(__colIndexcreated));
            item.setUser_count(cursor.getInt(__colIndexuser_count));
            item.setGroup_id(cursor.getLong(__colIndexgroup_id));
            item.setPath(cursor.getString(__colIndexpath));
            item.setParent_id(cursor.getLong(__colIndexparent_id));
            if (!cursor.isNull(__colIndexdirector)) {
                item.setDirector(__director_SerializableConverter.deserialize(cursor.getString(__colIndexdirector)));
            }
            item.setCollab_item_count(cursor.getInt(__colIndexcollab_item_count));
            item.setPath_ids(cursor.getString(__colIndexpath_ids));
            item.setHas_children_departments(cursor.getInt(__colIndexhas_children_departments) != 0 ? true : false);
            if (!cursor.isNull(__colIndexpermissions)) {
                item.setPermissions(__permissions_StringListConverter.deserialize(cursor.getString(__colIndexpermissions)));
            }
            item.setChildren_departments_count(cursor.getInt(__colIndexchildren_departments_count));
            item.setDirect_item_count(cursor.getInt(__colIndexdirect_item_count));
            item.setOrder(cursor.getInt(__colIndexorder));
            item.setId(cursor.getLong(__colIndexid));
            item.setName(cursor.getString(__colIndexname));
            item.setEnterprise_id(cursor.getLong(__colIndexenterprise_id));
            item.set_group(cursor.getInt(__colIndexis_group) != 0 ? true : false);
            item.setLogin(cursor.getString(__colIndexlogin));
            item.setProfile_pic_key(cursor.getString(__colIndexprofile_pic_key));
            item.setName_first_letter(cursor.getString(__colIndexname_first_letter));
            item.setLogin_type(cursor.getString(__colIndexlogin_type));
            item.setEmail(cursor.getString(__colIndexemail));
            item.setPhone(cursor.getString(__colIndexphone));
            item.setFolder_count(cursor.getInt(__colIndexfolder_count));
            item.set_frequently_used(cursor.getInt(__colIndexis_frequently_used) != 0 ? true : false);
            item.set_forbidden(cursor.getInt(__colIndexis_forbidden) != 0 ? true : false);
            __result.add(item);
        }
        return __result;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Department' ('created' BIGINT,'user_count' INT,'group_id' BIGINT,'path' TEXT,'parent_id' BIGINT,'director' TEXT,'collab_item_count' INT,'path_ids' TEXT,'has_children_departments' INTEGER,'permissions' TEXT,'children_departments_count' INT,'direct_item_count' INT,'order' INT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Department`(`created`,`user_count`,`group_id`,`path`,`parent_id`,`director`,`collab_item_count`,`path_ids`,`has_children_departments`,`permissions`,`children_departments_count`,`direct_item_count`,`order`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public java.lang.String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public java.lang.String getTableName() {
        return "Department";
    }
}
