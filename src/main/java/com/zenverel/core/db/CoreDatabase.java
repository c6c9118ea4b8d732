/*
 * Thin wrapper over SQLiteDatabase offering only statement execution, queries without arguments,
 * statement compilation and transaction control. DAOs and migrations use it in place of the
 * platform type.
 */
package com.zenverel.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CoreDatabase {

    private final SQLiteDatabase database;

    public CoreDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * Takes no selection arguments, so any values must already be inside the SQL string.
     */
    public Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    public CoreStatement compileStatement(String sql) {
        return new CoreStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
