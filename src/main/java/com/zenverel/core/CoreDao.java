/*
 * Base for per-entity DAOs. Subclasses supply the table name, SQL and the binding between
 * entities, statements and cursors. This class builds writes, key lookups, deletes, updates and
 * aggregate queries on top. CoreData creates each DAO and calls onCreate before handing it out,
 * and every operation reaches its database or executor through that. The query, delete, update and
 * func builders produce SQL strings that come back through rawQuery or runSql, which log the SQL
 * when debug is on.
 */
package com.zenverel.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.util.Log;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.core.db.DeleteSet;
import com.zenverel.core.db.FuncSet;
import com.zenverel.core.db.QuerySet;
import com.zenverel.core.db.UpdateSet;
import com.zenverel.db.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class CoreDao<T> {

    private static final String TAG = "CoreDao";

    /**
     * Null until onCreate; any operation before then throws NullPointerException.
     */
    private CoreData coreData;

    protected void onCreate(CoreData coreData) {
        this.coreData = coreData;
    }

    public abstract List<Property> getTableProperties();

    protected abstract void bindStatement(CoreStatement statement, T entity);

    protected abstract boolean replaceInternal(Collection<T> entities, CoreDatabase db);

    protected abstract List<T> bindCursor(Cursor cursor);

    protected abstract String getCreateTableSql();

    protected abstract String getInsertSql();

    public abstract String getPrimaryKeyName();

    public abstract String getTableName();

    /**
     * One compiled statement is reused for every entity. Bindings are cleared each time so values
     * from the previous entity cannot carry over, and it is closed in finally even if an insert
     * throws.
     */
    protected void executeInsert(List<T> entities, CoreDatabase db) {
        CoreStatement statement = db.compileStatement(getInsertSql());
        try {
            for (T entity : entities) {
                statement.clearBindings();
                bindStatement(statement, entity);
                statement.executeInsert();
            }
        } finally {
            statement.close();
        }
    }

    public boolean replace(T entity) {
        return replace(Collections.singletonList(entity));
    }

    public boolean replace(Collection<T> entities) {
        CoreDatabase db = coreData.getDatabase();
        // The whole batch is one transaction. On SQLException it is never marked successful, so
        // endTransaction rolls back every row and false is returned; other runtime exceptions
        // propagate after the rollback.
        db.beginTransaction();
        try {
            boolean result = replace(entities, db);
            db.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
            Log.e(TAG, "replace into " + getTableName() + " failed", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean replace(Collection<T> entities, CoreDatabase db) {
        // A null or empty collection counts as success and writes nothing.
        if (entities == null || entities.isEmpty()) {
            return true;
        }
        return replaceInternal(entities, db);
    }

    public void replaceAsync(final T entity) {
        // The boolean result is discarded; CoreData's executor only logs runtime exceptions.
        coreData.executeAsync(new Runnable() {
            @Override
            public void run() {
                replace(entity);
            }
        });
    }

    public List<T> queryAll() {
        return query().list();
    }

    public T queryByKey(Object key) {
        // Returns the first row matching the primary key, or null when there is none.
        List<T> list = query().where(getPrimaryKeyName()).equalTo(key).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> queryByKeys(Object[] keys) {
        return query().where(getPrimaryKeyName()).in(keys).list();
    }

    public boolean deleteByKey(Object key) {
        return delete().where(getPrimaryKeyName()).equalTo(key).execute();
    }

    public boolean deleteByKeys(Object[] keys) {
        return delete().where(getPrimaryKeyName()).in(keys).execute();
    }

    /**
     * The delete has no condition, so it removes every row of the table.
     */
    public boolean deleteAll() {
        return delete().execute();
    }

    public void deleteAllAsync() {
        coreData.executeAsync(new Runnable() {
            @Override
            public void run() {
                deleteAll();
            }
        });
    }

    public void deleteByKeyAsync(final Object key) {
        coreData.executeAsync(new Runnable() {
            @Override
            public void run() {
                deleteByKey(key);
            }
        });
    }

    public QuerySet<T> query() {
        // Each call returns a fresh builder bound to this table. Its hook converts every row via
        // bindCursor and closes the cursor even if binding throws.
        return new QuerySet<T>(getTableName()) {
            @Override
            protected List<T> query(String sql) {
                Cursor cursor = rawQuery(sql);
                try {
                    return bindCursor(cursor);
                } finally {
                    cursor.close();
                }
            }
        };
    }

    public DeleteSet delete() {
        return new DeleteSet(getTableName()) {
            @Override
            protected boolean executeSql(String sql) {
                return runSql(sql);
            }
        };
    }

    public UpdateSet update() {
        return new UpdateSet(getTableName()) {
            @Override
            protected boolean executeSql(String sql) {
                return runSql(sql);
            }
        };
    }

    public FuncSet func() {
        return new FuncSet(getTableName()) {
            @Override
            protected ContentValues queryValues(String sql) {
                // Copies only the first row, keyed by the aliases FuncSet assigns; with no rows
                // the values come back empty.
                ContentValues values = new ContentValues();
                Cursor cursor = rawQuery(sql);
                try {
                    if (cursor.moveToFirst()) {
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                    }
                } finally {
                    cursor.close();
                }
                return values;
            }
        };
    }

    private Cursor rawQuery(String sql) {
        if (CoreData.debug) {
            Log.d(TAG, sql);
        }
        return coreData.getDatabase().rawQuery(sql);
    }

    /**
     * Reports SQLException as false and logs it instead of throwing; this is how delete and update
     * builders signal failure.
     */
    private boolean runSql(String sql) {
        if (CoreData.debug) {
            Log.d(TAG, sql);
        }
        try {
            coreData.getDatabase().execSQL(sql);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, sql + " failed", e);
            return false;
        }
    }
}
