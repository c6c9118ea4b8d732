/*
 * Fluent builder for a DELETE on one table. where and and name a column, while equalTo, notEqualTo
 * and in add a condition for it to a WhereClause. execute appends that clause's text to the quoted
 * table name and passes the SQL to executeSql.
 */
package com.zenverel.core.db;

import com.zenverel.utils.SqlUtils;

public abstract class DeleteSet {

    private final String tableName;
    private final WhereClause where = new WhereClause();

    protected DeleteSet(String tableName) {
        this.tableName = tableName;
    }

    public DeleteSet where(String column) {
        where.column(column);
        return this;
    }

    /**
     * Same as where; both only name the next column for the WhereClause.
     */
    public DeleteSet and(String column) {
        return where(column);
    }

    public DeleteSet equalTo(Object value) {
        where.equalTo(value);
        return this;
    }

    public DeleteSet notEqualTo(Object value) {
        where.notEqualTo(value);
        return this;
    }

    public DeleteSet in(Object[] values) {
        where.in(values);
        return this;
    }

    public boolean execute() {
        // The result is whatever the subclass's executeSql reports.
        return executeSql("DELETE FROM " + SqlUtils.quoteIdentifier(tableName) + where);
    }

    protected abstract boolean executeSql(String sql);
}
