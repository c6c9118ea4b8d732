/*
 * Maps RepresentationInfo objects to a two-column SQLite table named REPRESENTATION_INFO, keyed by
 * fileVersionKey, with a nullable category. The CoreDao base drives it: getCreateTableSql builds
 * the table, bindStatement fills the two placeholders of getInsertSql, replaceInternal passes
 * entities to executeInsert, and bindCursor turns query rows back into objects. Column names and
 * their order must stay the same across getTableProperties, both SQL builders, bindStatement and
 * bindCursor.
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

public final class RepresentationInfoCoreDaoImpl extends CoreDao<RepresentationInfo> {
    protected void onCreate(CoreData coredata) {
        super.onCreate(coredata);
    }

    /**
     * Columns in placeholder order; the true flag is set only on fileVersionKey, the same column
     * getPrimaryKeyName returns and CREATE TABLE marks PRIMARY KEY.
     */
    public List<Property> getTableProperties() {
        java.util.ArrayList<Property> properties = new java.util.ArrayList<Property>();
        properties.add(new Property("fileVersionKey", String.class, true));
        properties.add(new Property("category", String.class, false));
        return properties;
    }

    /**
     * Placeholder indices are 1-based and follow the column order in getInsertSql; a null entity
     * or a null field binds SQL NULL rather than leaving the slot unset.
     */
    protected void bindStatement(CoreStatement statement, RepresentationInfo entity) {
        if (entity != null && entity.fileVersionKey != null) {
            statement.bindString(1, entity.fileVersionKey);
        } else {
            statement.bindNull(1);
        }
        if (entity != null && entity.category != null) {
            statement.bindString(2, entity.category);
        } else {
            statement.bindNull(2);
        }
    }

    /**
     * Copies the collection into a list for executeInsert and returns true once that call returns;
     * an empty input gives an empty list.
     */
    protected boolean replaceInternal(Collection<RepresentationInfo> list, CoreDatabase db) {
        java.util.ArrayList<RepresentationInfo> statements = new java.util.ArrayList<RepresentationInfo>();
        for (RepresentationInfo entity : list) {
            statements.add(entity);
        }
        executeInsert(statements, db);
        return true;
    }

    /**
     * Both indices are resolved once before the loop, and getColumnIndexOrThrow throws
     * IllegalArgumentException if a column is absent; rows are read from the cursor's current
     * position onward.
     */
    protected List<RepresentationInfo> bindCursor(Cursor cursor) {
        int fileVersionKeyIndex = cursor.getColumnIndexOrThrow("fileVersionKey");
        int categoryIndex = cursor.getColumnIndexOrThrow("category");
        java.util.ArrayList<RepresentationInfo> list = new java.util.ArrayList<RepresentationInfo>();
        while (cursor.moveToNext()) {
            RepresentationInfo entity = new RepresentationInfo();
            entity.fileVersionKey = cursor.getString(fileVersionKeyIndex);
            entity.category = cursor.getString(categoryIndex);
            list.add(entity);
        }
        return list;
    }

    protected String getCreateTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS '");
        sb.append("REPRESENTATION_INFO");
        sb.append("' ");
        sb.append("(");
        sb.append("'fileVersionKey' ").append("TEXT PRIMARY KEY");
        sb.append(",");
        sb.append("'category' ").append("TEXT");
        sb.append(");");
        return sb.toString();
    }

    protected String getInsertSql() {
        StringBuffer sb = new StringBuffer();
        // OR REPLACE makes a row whose fileVersionKey already exists overwrite the stored row
        // instead of failing on the primary key.
        sb.append("INSERT OR REPLACE INTO");
        sb.append(" `");
        sb.append("REPRESENTATION_INFO");
        sb.append("`");
        sb.append("(");
        sb.append("`").append("fileVersionKey").append("`");
        sb.append(",");
        sb.append("`").append("category").append("`");
        sb.append(")");
        sb.append(" ");
        sb.append("VALUES").append(" ");
        sb.append("(");
        sb.append("?");
        sb.append(",").append("?");
        sb.append(")");
        return sb.toString();
    }

    public String getPrimaryKeyName() {
        return "fileVersionKey";
    }

    public String getTableName() {
        return "REPRESENTATION_INFO";
    }

}
