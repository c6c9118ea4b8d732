package com.cybezo.file.preview.exportfile;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RecordCoreDaoImpl extends CoreDao<Record> {
    public String getTableName() {
        return "Record";
    }

    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'Record' ('id' BIGINT,'name' TEXT,'file_version_key' TEXT,'modify_time' BIGINT,'save_name' TEXT,'url' TEXT,'uniqueKey' TEXT PRIMARY KEY);";
    }

    public String getPrimaryKeyName() {
        return "uniqueKey";
    }

    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `Record`(`id`,`name`,`file_version_key`,`modify_time`,`save_name`,`url`,`uniqueKey`) VALUES (?,?,?,?,?,?,?)";
    }

    protected void onCreate(CoreData core) {
        super.onCreate(core);
    }

    protected void bindStatement(CoreStatement stmt, Record entity) {
        stmt.bindLong(1, entity.id);
        if (entity != null && entity.name != null) {
            stmt.bindString(2, entity.name);
        } else {
            stmt.bindNull(2);
        }

        if (entity != null && entity.file_version_key != null) {
            stmt.bindString(3, entity.file_version_key);
        } else {
            stmt.bindNull(3);
        }

        stmt.bindLong(4, entity.modify_time);
        if (entity != null && entity.save_name != null) {
            stmt.bindString(5, entity.save_name);
        } else {
            stmt.bindNull(5);
        }

        if (entity != null && entity.url != null) {
            stmt.bindString(6, entity.url);
        } else {
            stmt.bindNull(6);
        }

        if (entity != null && entity.getUniqueKey() != null) {
            stmt.bindString(7, entity.getUniqueKey());
        } else {
            stmt.bindNull(7);
        }

    }

    public List<Property> getTableProperties() {
        List<Property> result = new ArrayList();
        result.add(new Property("id", Long.TYPE, false));
        result.add(new Property("name", String.class, false));
        result.add(new Property("file_version_key", String.class, false));
        result.add(new Property("modify_time", Long.TYPE, false));
        result.add(new Property("save_name", String.class, false));
        result.add(new Property("url", String.class, false));
        result.add(new Property("uniqueKey", String.class, true));
        return result;
    }

    protected boolean replaceInternal(Collection<Record> r, CoreDatabase db) {
        List<Record> dumps = new ArrayList();
        Iterator<Record> iterator = r.iterator();

        while (iterator.hasNext()) {
            Record item = (Record) iterator.next();
            dumps.add(item);
        }

        this.executeInsert(dumps, db);
        return true;
    }

    protected List<Record> bindCursor(Cursor cursor) {
        int column_id = cursor.getColumnIndexOrThrow("id");
        int column_name = cursor.getColumnIndexOrThrow("name");
        int column_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        int column_modify_time = cursor.getColumnIndexOrThrow("modify_time");
        int column_save_name = cursor.getColumnIndexOrThrow("save_name");
        int column_url = cursor.getColumnIndexOrThrow("url");
        int column_uniqueKey = cursor.getColumnIndexOrThrow("uniqueKey");
        List<Record> result = new ArrayList();

        while (cursor.moveToNext()) {
            Record entity = new Record();
            entity.id = cursor.getLong(column_id);
            entity.name = cursor.getString(column_name);
            entity.file_version_key = cursor.getString(column_file_version_key);
            entity.modify_time = cursor.getLong(column_modify_time);
            entity.save_name = cursor.getString(column_save_name);
            entity.url = cursor.getString(column_url);
            entity.setUniqueKey(cursor.getString(column_uniqueKey));
            result.add(entity);
        }

        return result;
    }
}
