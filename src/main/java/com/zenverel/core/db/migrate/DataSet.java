/*
 * Holds one table's rows during an upgrade, together with the table the rows should be written to.
 * CoreData creates it, passes it to a Migration, then reads the target and writes the same row
 * list.
 */
package com.zenverel.core.db.migrate;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.List;

/**
 * 一张表待迁移的数据，每行一个 ContentValues（值为读出的字符串）。
 * 迭代时可以修改或 remove 行；setTargetTable 指定写入的表，默认写回原表。
 */
public class DataSet implements Iterable<ContentValues> {

    private final String tableName;
    private final List<ContentValues> rows;
    private String targetTable;

    public DataSet(String tableName, List<ContentValues> rows) {
        this.tableName = tableName;
        // The list is held directly, so changing or removing rows while iterating changes what
        // CoreData inserts later.
        this.rows = rows;
        this.targetTable = tableName;
    }

    /**
     * @return 数据来源的表
     */
    public String getTableName() {
        return tableName;
    }

    public void setTargetTable(String targetTable) {
        // DataSets that share a target have their rows combined by CoreData into a single insert
        // list.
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
