/*
 * Builds a SELECT of aggregate expressions over one table, with optional conditions, and hands the
 * SQL to the subclass's queryValues. Each function method adds one expression with a fixed alias,
 * which is the key to read in the returned ContentValues.
 */
package com.zenverel.core.db;

import android.content.ContentValues;

import com.zenverel.utils.SqlUtils;

public abstract class FuncSet {

    private final String tableName;
    private final StringBuilder functions = new StringBuilder();
    private final WhereClause where = new WhereClause();

    protected FuncSet(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Read the row count under "result_count".
     */
    public FuncSet count() {
        return function("COUNT(*) AS result_count");
    }

    /**
     * Read the result under "result_max"; the column name is quoted through SqlUtils.
     */
    public FuncSet max(String column) {
        return function("MAX(" + SqlUtils.quoteIdentifier(column) + ") AS result_max");
    }

    public FuncSet where(String column) {
        where.column(column);
        return this;
    }

    public FuncSet and(String column) {
        return where(column);
    }

    public FuncSet equalTo(Object value) {
        where.equalTo(value);
        return this;
    }

    public FuncSet in(Object[] values) {
        where.in(values);
        return this;
    }

    public ContentValues execute() {
        return queryValues("SELECT " + functions + " FROM " + SqlUtils.quoteIdentifier(tableName) + where);
    }

    private FuncSet function(String function) {
        // Expressions are comma-separated in call order, e.g. count() then max(c) gives "COUNT(*)
        // AS result_count,MAX(...) AS result_max".
        if (functions.length() > 0) {
            functions.append(',');
        }
        functions.append(function);
        return this;
    }

    protected abstract ContentValues queryValues(String sql);
}
