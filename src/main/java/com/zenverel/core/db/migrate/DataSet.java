/*
 * Holds one table's rows as ContentValues for a data migration. Its target table starts as the
 * source table and can be changed with setTargetTable. The rows list is kept as passed and
 * iterated directly, so changes the caller makes to it show through.
 */
package com.zenverel.core.db.migrate;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<ContentValues> {

    private final String tableName;
    private final List<ContentValues> rows;
    private String targetTable;

    public DataSet(String tableName, List<ContentValues> rows) {
        this.tableName = tableName;
        this.rows = rows;
        this.targetTable = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public String getTargetTable() {
        return targetTable;
    }

    @Override
    public Iterator<ContentValues> iterator() {
        return rows.iterator();
    }
}
