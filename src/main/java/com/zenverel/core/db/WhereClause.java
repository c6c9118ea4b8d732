/*
 * Collects the conditions for QuerySet and UpdateSet. The column call stores a pending column, and
 * each condition method uses it up, joining conditions with AND.
 */
package com.zenverel.core.db;

import com.zenverel.utils.SqlUtils;

final class WhereClause {

    private final StringBuilder conditions = new StringBuilder();
    private String column;

    void column(String column) {
        this.column = column;
    }

    void equalTo(Object value) {
        // A null value becomes IS NULL, since in SQL a comparison with NULL is never true.
        append(value == null ? "IS NULL" : "= " + SqlUtils.toSqlValue(value));
    }

    void notEqualTo(Object value) {
        append(value == null ? "IS NOT NULL" : "!= " + SqlUtils.toSqlValue(value));
    }

    void in(Object[] values) {
        StringBuilder list = new StringBuilder("IN (");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                list.append(',');
            }
            list.append(SqlUtils.toSqlValue(values[i]));
        }
        append(list.append(')').toString());
    }

    private void append(String condition) {
        if (column == null) {
            throw new IllegalStateException("no column: call where(column) before the condition");
        }
        if (conditions.length() > 0) {
            conditions.append(" AND ");
        }
        conditions.append(SqlUtils.quoteIdentifier(column)).append(' ').append(condition);
        // Clearing the column makes a second condition without a new column call fail, instead of
        // reusing the old column.
        column = null;
    }

    @Override
    public String toString() {
        // Gives an empty string when no condition was added, so callers append it unconditionally;
        // otherwise the text starts with a space.
        return conditions.length() == 0 ? "" : " WHERE " + conditions;
    }
}
