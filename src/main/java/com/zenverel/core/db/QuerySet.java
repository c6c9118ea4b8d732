/*
 * Builds a SELECT over one table from chained calls and hands the finished SQL string to a
 * subclass's query. Conditions go through a WhereClause, so each where or and must be followed by
 * exactly one condition call. Ordering and limit each hold one value, and a later call replaces
 * the earlier one.
 */
package com.zenverel.core.db;

import com.zenverel.utils.SqlUtils;

import java.util.List;

public abstract class QuerySet<T> {

    private final String tableName;
    private final WhereClause where = new WhereClause();
    private String orderBy = "";
    private String limit = "";

    protected QuerySet(String tableName) {
        this.tableName = tableName;
    }

    public QuerySet<T> where(String column) {
        where.column(column);
        return this;
    }

    public QuerySet<T> and(String column) {
        return where(column);
    }

    public QuerySet<T> equalTo(Object value) {
        where.equalTo(value);
        return this;
    }

    public QuerySet<T> notEqualTo(Object value) {
        where.notEqualTo(value);
        return this;
    }

    public QuerySet<T> in(Object[] values) {
        where.in(values);
        return this;
    }

    public QuerySet<T> orderByDesc(String column) {
        orderBy = " ORDER BY " + SqlUtils.quoteIdentifier(column) + " DESC";
        return this;
    }

    public QuerySet<T> limit(int count) {
        limit = " LIMIT " + count;
        return this;
    }

    public List<T> list() {
        // Each piece is either empty or starts with its own space; with no conditions and
        // limit(5), the string is the select part followed by " LIMIT 5".
        return query(SqlUtils.selectAll(SqlUtils.quoteIdentifier(tableName)) + where + orderBy + limit);
    }

    protected abstract List<T> query(String sql);
}
