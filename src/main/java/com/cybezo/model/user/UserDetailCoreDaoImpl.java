package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UserDetailCoreDaoImpl extends CoreDao<UserDetail> {

    static {
        CoreData.register(com.cybezo.model.department.Department.class);
        CoreData.register(com.cybezo.model.department.Department.class);
    }

    private final SerializableConverter<Department> __root_department_SerializableConverter = new SerializableConverter<Department>();
    private final SerializableListConverter<Department> __departments_SerializableListConverter = new SerializableListConverter<Department>();

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
        properties.add(new Property("department_visible", boolean.class, false));
        properties.add(new Property("delete_allowed", boolean.class, false));
        properties.add(new Property("is_deleted", boolean.class, false));
        properties.add(new Property("root_department", String.class, false));
        properties.add(new Property("user_group", String.class, false));
        properties.add(new Property("is_demo_user", boolean.class, false));
        properties.add(new Property("is_new_mobile_user", boolean.class, false));
        properties.add(new Property("is_collab_related_functions_restricted", boolean.class, false));
        properties.add(new Property("is_new_device_verification_enabled", boolean.class, false));
        properties.add(new Property("is_new_device_verification_enabled_by_enterprise", boolean.class, false));
        properties.add(new Property("space_total", String.class, false));
        properties.add(new Property("space_used", String.class, false));
        properties.add(new Property("is_active", boolean.class, false));
        properties.add(new Property("user_count", int.class, false));
        properties.add(new Property("trash_period", int.class, false));
        properties.add(new Property("company_name", String.class, false));
        properties.add(new Property("current_user_type", String.class, false));
        properties.add(new Property("is_phone_public", boolean.class, false));
        properties.add(new Property("is_frequently_used_user", boolean.class, false));
        properties.add(new Property("full_name_pinyin", String.class, false));
        properties.add(new Property("departments", String.class, false));
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("name", String.class, false));
        properties.add(new Property("enterprise_id", long.class, false));
        properties.add(new Property("is_group", boolean.class, false));
        properties.add(new Property("login", String.class, false));
        properties.add(new Property("profile_pic_key", String.class, false));
        properties.add(new Property("name_first_letter", String.class, false));
        properties.add(new Property("login_type", String.class, false));
        properties.add(new Property("email", String.class, false));
        properties.add(new Property("phone", String.class, false));
        properties.add(new Property("folder_count", int.class, false));
        properties.add(new Property("is_frequently_used", boolean.class, false));
        properties.add(new Property("is_forbidden", boolean.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, UserDetail value) {
        statement.bindLong(1, value.isDepartment_visible() ? 1 : 0);
        statement.bindLong(2, value.isDelete_allowed() ? 1 : 0);
        statement.bindLong(3, value.is_deleted() ? 1 : 0);
        String strValue4 = __root_department_SerializableConverter.serialize(value.getRoot_department());
        if (strValue4 != null) {
            statement.bindString(4, strValue4);
        } else {
            statement.bindNull(4);
        }
        if (value != null && value.getUser_group() != null) {
            statement.bindString(5, value.getUser_group());
        } else {
            statement.bindNull(5);
        }
        statement.bindLong(6, value.is_demo_user() ? 1 : 0);
        statement.bindLong(7, value.is_new_mobile_user() ? 1 : 0);
        statement.bindLong(8, value.is_collab_related_functions_restricted() ? 1 : 0);
        statement.bindLong(9, value.is_new_device_verification_enabled() ? 1 : 0);
        statement.bindLong(10, value.is_new_device_verification_enabled_by_enterprise() ? 1 : 0);
        if (value != null && value.getSpace_total() != null) {
            statement.bindString(11, value.getSpace_total());
        } else {
            statement.bindNull(11);
        }
        if (value != null && value.getSpace_used() != null) {
            statement.bindString(12, value.getSpace_used());
        } else {
            statement.bindNull(12);
        }
        statement.bindLong(13, value.is_active() ? 1 : 0);
        statement.bindLong(14, value.getUser_count());
        statement.bindLong(15, value.getTrash_period());
        if (value != null && value.getCompany_name() != null) {
            statement.bindString(16, value.getCompany_name());
        } else {
            statement.bindNull(16);
        }
        if (value != null && value.getCurrent_user_type() != null) {
            statement.bindString(17, value.getCurrent_user_type());
        } else {
            statement.bindNull(17);
        }
        statement.bindLong(18, value.is_phone_public() ? 1 : 0);
        statement.bindLong(19, value.is_frequently_used_user() ? 1 : 0);
        if (value != null && value.getFull_name_pinyin() != null) {
            statement.bindString(20, value.getFull_name_pinyin());
        } else {
            statement.bindNull(20);
        }
        String strValue21 = __departments_SerializableListConverter.serialize(value.getDepartments());
        if (strValue21 != null) {
            statement.bindString(21, strValue21);
        } else {
            statement.bindNull(21);
        }
        statement.bindLong(22, value.getId());
        if (value != null && value.getName() != null) {
            statement.bindString(23, value.getName());
        } else {
            statement.bindNull(23);
        }
        statement.bindLong(24, value.getEnterprise_id());
        statement.bindLong(25, value.is_group() ? 1 : 0);
        if (value != null && value.getLogin() != null) {
            statement.bindString(26, value.getLogin());
        } else {
            statement.bindNull(26);
        }
        if (value != null && value.getProfile_pic_key() != null) {
            statement.bindString(27, value.getProfile_pic_key());
        } else {
            statement.bindNull(27);
        }
        if (value != null && value.getName_first_letter() != null) {
            statement.bindString(28, value.getName_first_letter());
        } else {
            statement.bindNull(28);
        }
        if (value != null && value.getLogin_type() != null) {
            statement.bindString(29, value.getLogin_type());
        } else {
            statement.bindNull(29);
        }
        if (value != null && value.getEmail() != null) {
            statement.bindString(30, value.getEmail());
        } else {
            statement.bindNull(30);
        }
        if (value != null && value.getPhone() != null) {
            statement.bindString(31, value.getPhone());
        } else {
            statement.bindNull(31);
        }
        statement.bindLong(32, value.getFolder_count());
        statement.bindLong(33, value.is_frequently_used() ? 1 : 0);
        statement.bindLong(34, value.is_forbidden() ? 1 : 0);
    }

    @Override
    protected boolean replaceInternal(Collection<UserDetail> values, CoreDatabase coreDatabase) {
        List<UserDetail> list = new ArrayList<>();
        for (UserDetail entity : values) {
            list.add(entity);
        }
        executeInsert(list, coreDatabase);
        return true;
    }

    @Override
    protected List<UserDetail> bindCursor(Cursor cursor) {
        int column0 = cursor.getColumnIndexOrThrow("department_visible");
        int column1 = cursor.getColumnIndexOrThrow("delete_allowed");
        int column2 = cursor.getColumnIndexOrThrow("is_deleted");
        int column3 = cursor.getColumnIndexOrThrow("root_department");
        int column4 = cursor.getColumnIndexOrThrow("user_group");
        int column5 = cursor.getColumnIndexOrThrow("is_demo_user");
        int column6 = cursor.getColumnIndexOrThrow("is_new_mobile_user");
        int column7 = cursor.getColumnIndexOrThrow("is_collab_related_functions_restricted");
        int column8 = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled");
        int column9 = cursor.getColumnIndexOrThrow("is_new_device_verification_enabled_by_enterprise");
        int column10 = cursor.getColumnIndexOrThrow("space_total");
        int column11 = cursor.getColumnIndexOrThrow("space_used");
        int column12 = cursor.getColumnIndexOrThrow("is_active");
        int column13 = cursor.getColumnIndexOrThrow("user_count");
        int column14 = cursor.getColumnIndexOrThrow("trash_period");
        int column15 = cursor.getColumnIndexOrThrow("company_name");
        int column16 = cursor.getColumnIndexOrThrow("current_user_type");
        int column17 = cursor.getColumnIndexOrThrow("is_phone_public");
        int column18 = cursor.getColumnIndexOrThrow("is_frequently_used_user");
        int column19 = cursor.getColumnIndexOrThrow("full_name_pinyin");
        int column20 = cursor.getColumnIndexOrThrow("departments");
        int column21 = cursor.getColumnIndexOrThrow("id");
        int column22 = cursor.getColumnIndexOrThrow("name");
        int column23 = cursor.getColumnIndexOrThrow("enterprise_id");
        int column24 = cursor.getColumnIndexOrThrow("is_group");
        int column25 = cursor.getColumnIndexOrThrow("login");
        int column26 = cursor.getColumnIndexOrThrow("profile_pic_key");
        int column27 = cursor.getColumnIndexOrThrow("name_first_letter");
        int column28 = cursor.getColumnIndexOrThrow("login_type");
        int column29 = cursor.getColumnIndexOrThrow("email");
        int column30 = cursor.getColumnIndexOrThrow("phone");
        int column31 = cursor.getColumnIndexOrThrow("folder_count");
        int column32 = cursor.getColumnIndexOrThrow("is_frequently_used");
        int column33 = cursor.getColumnIndexOrThrow("is_forbidden");
        List<UserDetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            UserDetail value = new UserDetail();
            value.setDepartment_visible(cursor.getInt(column0) != 0);
            value.setDelete_allowed(cursor.getInt(column1) != 0);
            value.set_deleted(cursor.getInt(column2) != 0);
            if (!cursor.isNull(column3)) {
                value.setRoot_department(__root_department_SerializableConverter.deserialize(cursor.getString(column3)));
            }
            value.setUser_group(cursor.getString(column4));
            value.set_demo_user(cursor.getInt(column5) != 0);
            value.set_new_mobile_user(cursor.getInt(column6) != 0);
            value.set_collab_related_functions_restricted(cursor.getInt(column7) != 0);
            value.set_new_device_verification_enabled(cursor.getInt(column8) != 0);
            value.set_new_device_verification_enabled_by_enterprise(cursor.getInt(column9) != 0);
            value.setSpace_total(cursor.getString(column10));
            value.setSpace_used(cursor.getString(column11));
            value.set_active(cursor.getInt(column12) != 0);
            value.setUser_count(cursor.getInt(column13));
            value.setTrash_period(cursor.getInt(column14));
            value.setCompany_name(cursor.getString(column15));
            value.setCurrent_user_type(cursor.getString(column16));
            value.set_phone_public(cursor.getInt(column17) != 0);
            value.set_frequently_used_user(cursor.getInt(column18) != 0);
            value.setFull_name_pinyin(cursor.getString(column19));
            if (!cursor.isNull(column20)) {
                value.setDepartments(__departments_SerializableListConverter.deserialize(cursor.getString(column20)));
            }
            value.setId(cursor.getLong(column21));
            value.setName(cursor.getString(column22));
            value.setEnterprise_id(cursor.getLong(column23));
            value.set_group(cursor.getInt(column24) != 0);
            value.setLogin(cursor.getString(column25));
            value.setProfile_pic_key(cursor.getString(column26));
            value.setName_first_letter(cursor.getString(column27));
            value.setLogin_type(cursor.getString(column28));
            value.setEmail(cursor.getString(column29));
            value.setPhone(cursor.getString(column30));
            value.setFolder_count(cursor.getInt(column31));
            value.set_frequently_used(cursor.getInt(column32) != 0);
            value.set_forbidden(cursor.getInt(column33) != 0);
            list.add(value);
        }
        return list;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'UserDetail' ('department_visible' INTEGER,'delete_allowed' INTEGER,'is_deleted' INTEGER,'root_department' TEXT,'user_group' TEXT,'is_demo_user' INTEGER,'is_new_mobile_user' INTEGER,'is_collab_related_functions_restricted' INTEGER,'is_new_device_verification_enabled' INTEGER,'is_new_device_verification_enabled_by_enterprise' INTEGER,'space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'departments' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `UserDetail`(`department_visible`,`delete_allowed`,`is_deleted`,`root_department`,`user_group`,`is_demo_user`,`is_new_mobile_user`,`is_collab_related_functions_restricted`,`is_new_device_verification_enabled`,`is_new_device_verification_enabled_by_enterprise`,`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`departments`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "UserDetail";
    }
}
