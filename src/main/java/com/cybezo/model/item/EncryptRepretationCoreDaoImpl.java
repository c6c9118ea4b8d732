/*
 * Maps EncryptRepretation to a two-column table keyed by fileVersionKey. getTableProperties, the
 * create and insert SQL, bindStatement and bindCursor must all keep the same columns, with
 * fileVersionKey first and password second. Writes use INSERT OR REPLACE, so saving an existing
 * key overwrites its password.
 */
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

public final class EncryptRepretationCoreDaoImpl extends CoreDao<EncryptRepretation> {
    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        // The boolean is true only for fileVersionKey, the column the create SQL declares PRIMARY
        // KEY.
        ArrayList<Property> properties = new ArrayList<Property>();
        properties.add(new Property("fileVersionKey", String.class, true));
        properties.add(new Property("password", String.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, EncryptRepretation entity) {
        // Bind positions start at 1 and follow the two placeholders of getInsertSql. A null entity
        // or a null field binds NULL.
        if (entity != null && entity.fileVersionKey != null) {
            statement.bindString(1, entity.fileVersionKey);
        } else {
            statement.bindNull(1);
        }
        if (entity != null && entity.password != null) {
            statement.bindString(2, entity.password);
        } else {
            statement.bindNull(2);
        }
    }

    @Override
    protected boolean replaceInternal(Collection<EncryptRepretation> entities, CoreDatabase db) {
        // Copies the collection into a list for executeInsert, then returns true once
        // executeInsert has returned.
        ArrayList<EncryptRepretation> list = new ArrayList<EncryptRepretation>();
        for (EncryptRepretation entity : entities) {
            list.add(entity);
        }
        executeInsert(list, db);
        return true;
    }

    @Override
    protected List<EncryptRepretation> bindCursor(Cursor cursor) {
        // Column indexes are looked up once, before any row is read; getColumnIndexOrThrow throws
        // if the query did not select that column. The loop reads from the cursor's current
        // position and makes one entity per row.
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("fileVersionKey");
        int passwordIndex = cursor.getColumnIndexOrThrow("password");
        ArrayList<EncryptRepretation> list = new ArrayList<EncryptRepretation>();
        while (cursor.moveToNext()) {
            EncryptRepretation entity = new EncryptRepretation();
            entity.fileVersionKey = cursor.getString(fileVersionKeyIndex);
            entity.password = cursor.getString(passwordIndex);
            list.add(entity);
        }
        return list;
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS lets this run on every start without failing on an existing table.
        return "CREATE TABLE IF NOT EXISTS 'EncryptRepretation' ('fileVersionKey' TEXT PRIMARY KEY,'password' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `EncryptRepretation`(`fileVersionKey`,`password`) VALUES (?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "fileVersionKey";
    }

    @Override
    public String getTableName() {
        return "EncryptRepretation";
    }
}
