package com.cybezo.model.user;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableListConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dao Implementation class of {@link Contact}.
 */
public final class ContactCoreDaoImpl extends CoreDao<Contact> {
    public ContactCoreDaoImpl() {
    }

    private final com.zenverel.core.converter.SerializableListConverter<Department> __departments_SerializableListConverter = new com.zenverel.core.converter.SerializableListConverter<>();

    static {
        CoreData.register(Department.class);
    }

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        List<Property> properties = new ArrayList<>();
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
    protected void bindStatement(CoreStatement statement, Contact value) {
        if (value != null && value.getSpace_total() != null) {
            statement.bindString(1, value.getSpace_total());
        } else {
            statement.bindNull(1);
        }
        if (value != null && value.getSpace_used() != null) {
            statement.bindString(2, value.getSpace_used());
        } else {
            statement.bindNull(2);
        }
        statement.bindLong(3, value.is_active() ? 1 : 0);
        statement.bindLong(4, value.getUser_count());
        statement.bindLong(5, value.getTrash_period());
        if (value != null && value.company_name != null) {
            statement.bindString(6, value.company_name);
        } else {
            statement.bindNull(6);
        }
        if (value != null && value.getCurrent_user_type() != null) {
            statement.bindString(7, value.getCurrent_user_type());
        } else {
            statement.bindNull(7);
        }
        statement.bindLong(8, value.is_phone_public() ? 1 : 0);
        statement.bindLong(9, value.is_frequently_used_user() ? 1 : 0);
        if (value != null && value.getFull_name_pinyin() != null) {
            statement.bindString(10, value.getFull_name_pinyin());
        } else {
            statement.bindNull(10);
        }
        String strValue11 = __departments_SerializableListConverter.serialize(value.getDepartments());
        if (strValue11 != null) {
            statement.bindString(11, strValue11);
        } else {
            statement.bindNull(11);
        }
        statement.bindLong(12, value.getId());
        if (value != null && value.getName() != null) {
            statement.bindString(13, value.getName());
        } else {
            statement.bindNull(13);
        }
        statement.bindLong(14, value.getEnterprise_id());
        statement.bindLong(15, value.is_group() ? 1 : 0);
        if (value != null && value.getLogin() != null) {
            statement.bindString(16, value.getLogin());
        } else {
            statement.bindNull(16);
        }
        if (value != null && value.getProfile_pic_key() != null) {
            statement.bindString(17, value.getProfile_pic_key());
        } else {
            statement.bindNull(17);
        }
        if (value != null && value.getName_first_letter() != null) {
            statement.bindString(18, value.getName_first_letter());
        } else {
            statement.bindNull(18);
        }
        if (value != null && value.getLogin_type() != null) {
            statement.bindString(19, value.getLogin_type());
        } else {
            statement.bindNull(19);
        }
        if (value != null && value.getEmail() != null) {
            statement.bindString(20, value.getEmail());
        } else {
            statement.bindNull(20);
        }
        if (value != null && value.getPhone() != null) {
            statement.bindString(21, value.getPhone());
        } else {
            statement.bindNull(21);
        }
        statement.bindLong(22, value.getFolder_count());
        statement.bindLong(23, value.is_frequently_used() ? 1 : 0);
        statement.bindLong(24, value.is_forbidden() ? 1 : 0);
    }

    @Override
    protected boolean replaceInternal(Collection<Contact> values, CoreDatabase coreDatabase) {
        List<Contact> list = new ArrayList<>();
        for (Contact entity : values) {
            list.add(entity);
        }
        executeInsert(list, coreDatabase);
        return true;
    }

    @Override
    protected List<Contact> bindCursor(Cursor cursor) {
        int column0 = cursor.getColumnIndexOrThrow("space_total");
        int column1 = cursor.getColumnIndexOrThrow("space_used");
        int column2 = cursor.getColumnIndexOrThrow("is_active");
        int column3 = cursor.getColumnIndexOrThrow("user_count");
        int column4 = cursor.getColumnIndexOrThrow("trash_period");
        int column5 = cursor.getColumnIndexOrThrow("company_name");
        int column6 = cursor.getColumnIndexOrThrow("current_user_type");
        int column7 = cursor.getColumnIndexOrThrow("is_phone_public");
        int column8 = cursor.getColumnIndexOrThrow("is_frequently_used_user");
        int column9 = cursor.getColumnIndexOrThrow("full_name_pinyin");
        int column10 = cursor.getColumnIndexOrThrow("departments");
        int column11 = cursor.getColumnIndexOrThrow("id");
        int column12 = cursor.getColumnIndexOrThrow("name");
        int column13 = cursor.getColumnIndexOrThrow("enterprise_id");
        int column14 = cursor.getColumnIndexOrThrow("is_group");
        int column15 = cursor.getColumnIndexOrThrow("login");
        int column16 = cursor.getColumnIndexOrThrow("profile_pic_key");
        int column17 = cursor.getColumnIndexOrThrow("name_first_letter");
        int column18 = cursor.getColumnIndexOrThrow("login_type");
        int column19 = cursor.getColumnIndexOrThrow("email");
        int column20 = cursor.getColumnIndexOrThrow("phone");
        int column21 = cursor.getColumnIndexOrThrow("folder_count");
        int column22 = cursor.getColumnIndexOrThrow("is_frequently_used");
        int column23 = cursor.getColumnIndexOrThrow("is_forbidden");
        List<Contact> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Contact value = new Contact();
            value.setSpace_total(cursor.getString(column0));
            value.setSpace_used(cursor.getString(column1));
            value.set_active(cursor.getInt(column2) != 0);
            value.setUser_count(cursor.getInt(column3));
            value.setTrash_period(cursor.getInt(column4));
            value.company_name = cursor.getString(column5);
            value.setCurrent_user_type(cursor.getString(column6));
            value.set_phone_public(cursor.getInt(column7) != 0);
            value.set_frequently_used_user(cursor.getInt(column8) != 0);
            value.setFull_name_pinyin(cursor.getString(column9));
            if (!cursor.isNull(column10)) {
                value.setDepartments(__departments_SerializableListConverter.deserialize(cursor.getString(column10)));
            }
            value.setId(cursor.getLong(column11));
            value.setName(cursor.getString(column12));
            value.setEnterprise_id(cursor.getLong(column13));
            value.set_group(cursor.getInt(column14) != 0);
            value.setLogin(cursor.getString(column15));
            value.setProfile_pic_key(cursor.getString(column16));
            value.setName_first_letter(cursor.getString(column17));
            value.setLogin_type(cursor.getString(column18));
            value.setEmail(cursor.getString(column19));
            value.setPhone(cursor.getString(column20));
            value.setFolder_count(cursor.getInt(column21));
            value.set_frequently_used(cursor.getInt(column22) != 0);
            value.set_forbidden(cursor.getInt(column23) != 0);
            list.add(value);
        }
        return list;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Contact' ('space_total' TEXT,'space_used' TEXT,'is_active' INTEGER,'user_count' INT,'trash_period' INT,'company_name' TEXT,'current_user_type' TEXT,'is_phone_public' INTEGER,'is_frequently_used_user' INTEGER,'full_name_pinyin' TEXT,'departments' TEXT,'id' BIGINT PRIMARY KEY,'name' TEXT,'enterprise_id' BIGINT,'is_group' INTEGER,'login' TEXT,'profile_pic_key' TEXT,'name_first_letter' TEXT,'login_type' TEXT,'email' TEXT,'phone' TEXT,'folder_count' INT,'is_frequently_used' INTEGER,'is_forbidden' INTEGER);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Contact`(`space_total`,`space_used`,`is_active`,`user_count`,`trash_period`,`company_name`,`current_user_type`,`is_phone_public`,`is_frequently_used_user`,`full_name_pinyin`,`departments`,`id`,`name`,`enterprise_id`,`is_group`,`login`,`profile_pic_key`,`name_first_letter`,`login_type`,`email`,`phone`,`folder_count`,`is_frequently_used`,`is_forbidden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "Contact";
    }
}
