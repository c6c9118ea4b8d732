/*
 * Wraps a compiled SQLiteStatement for binding values and running inserts; its constructor is
 * package-private, so only CoreDatabase creates it. Bind indexes are 1-based, as in SQLite.
 */
package com.zenverel.core.db;

import android.database.sqlite.SQLiteStatement;

public class CoreStatement {

    private final SQLiteStatement statement;

    CoreStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    /**
     * Returns the new row ID, or -1 if the insert failed.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
