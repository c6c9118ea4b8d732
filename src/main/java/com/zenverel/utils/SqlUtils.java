package com.zenverel.utils;

public class SqlUtils {

    public static String getSqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == Integer.class) {
            return "INTEGER";
        }
        if (type == Long.class
                || type == long.class) {
            return "BIGINT";
        }
        if (type == Boolean.class
                || type == boolean.class) {
            return "INTEGER";
        }
        if (type == int.class) {
            return "INT";
        }

        return "";
    }

    public static String quoteIdentifier(String string) {
        return "`" + string + "`";
    }

    public static String dropTable(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public static String selectAll(String tableName) {
        return "SELECT * FROM " + tableName;
    }

    public static String toSqlValue(Object v) {
        if (v == null) {
            return "NULL";
        }
        if (v instanceof String) {
            // single quotes inside the literal are doubled
            return "'" + v.toString().replace("'", "''") + "'";
        }
        if (v.getClass().equals(boolean.class)
                || v.getClass().equals(Boolean.class)) {
            boolean b = Boolean.valueOf(v.toString());
            return b ? "1" : "0";
        }
        return v.toString();
    }
}
