/*
 * Builds an UPDATE for one table and passes the finished SQL to a subclass's executeSql, returning
 * its answer. The set calls collect comma-joined assignments, and where with equalTo adds
 * conditions through a WhereClause.
 */
package com.zenverel.core.db;

import com.zenverel.utils.SqlUtils;

public abstract class UpdateSet {

    private final String tableName;
    private final StringBuilder values = new StringBuilder();
    private final WhereClause where = new WhereClause();

    protected UpdateSet(String tableName) {
        this.tableName = tableName;
    }

    public UpdateSet set(String column, Object value) {
        // The comma goes only between pairs, so set("a",1).set("b",2) gives the quoted
        // a=value,quoted b=value.
        if (values.length() > 0) {
            values.append(',');
        }
        values.append(SqlUtils.quoteIdentifier(column)).append('=').append(SqlUtils.toSqlValue(value));
        return this;
    }

    public UpdateSet where(String column) {
        where.column(column);
        return this;
    }

    public UpdateSet equalTo(Object value) {
        where.equalTo(value);
        return this;
    }

    public boolean execute() {
        return executeSql("UPDATE " + SqlUtils.quoteIdentifier(tableName) + " SET " + values + where);
    }

    protected abstract boolean executeSql(String sql);
}
