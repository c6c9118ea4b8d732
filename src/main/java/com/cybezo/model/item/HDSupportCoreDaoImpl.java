/*
 * Maps HDSupport to a two-column table keyed by fileVersionKey, with fileId stored as BIGINT.
 * Column order stays fileVersionKey then fileId across the property list, SQL, bindStatement and
 * bindCursor. INSERT OR REPLACE makes a second save of the same key overwrite its fileId.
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

public final class HDSupportCoreDaoImpl extends CoreDao<HDSupport> {
    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> properties = new ArrayList<Property>();
        // Only fileVersionKey is flagged true, matching its PRIMARY KEY in the create SQL.
        properties.add(new Property("fileVersionKey", String.class, true));
        properties.add(new Property("fileId", long.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, HDSupport entity) {
        // Position 1 gets the key, or NULL when the entity or key is null.
        if (entity != null && entity.fileVersionKey != null) {
            statement.bindString(1, entity.fileVersionKey);
        } else {
            statement.bindNull(1);
        }
        // fileId is a primitive long, so it is always bound as a number, 0 when never set.
        statement.bindLong(2, entity.fileId);
    }

    @Override
    protected boolean replaceInternal(Collection<HDSupport> entities, CoreDatabase db) {
        // Copies the collection into a list for executeInsert, then returns true once
        // executeInsert has returned.
        ArrayList<HDSupport> list = new ArrayList<HDSupport>();
        for (HDSupport entity : entities) {
            list.add(entity);
        }
        executeInsert(list, db);
        return true;
    }

    @Override
    protected List<HDSupport> bindCursor(Cursor cursor) {
        // Indexes are resolved before the loop and throw if a column is absent. Each row after the
        // cursor's current position becomes one HDSupport.
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("fileVersionKey");
        int fileIdIndex = cursor.getColumnIndexOrThrow("fileId");
        ArrayList<HDSupport> list = new ArrayList<HDSupport>();
        while (cursor.moveToNext()) {
            HDSupport entity = new HDSupport();
            entity.fileVersionKey = cursor.getString(fileVersionKeyIndex);
            entity.fileId = cursor.getLong(fileIdIndex);
            list.add(entity);
        }
        return list;
    }

    @Override
    protected String getCreateTableSql() {
        // IF NOT EXISTS makes repeated creation harmless.
        return "CREATE TABLE IF NOT EXISTS 'HDSupport' ('fileVersionKey' TEXT PRIMARY KEY,'fileId' BIGINT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `HDSupport`(`fileVersionKey`,`fileId`) VALUES (?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "fileVersionKey";
    }

    @Override
    public String getTableName() {
        return "HDSupport";
    }
}
