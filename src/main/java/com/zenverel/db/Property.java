package com.zenverel.db;

/**
 * 属性，表示一个表字段
 */
public class Property {

    /**
     * 字段的名字
     */
    public final String name;

    /**
     * 字段对应的java类型
     */
    public final Class<?> type;

    /**
     * 是否是db的主键
     */
    public final boolean primaryKey;

    public Property(String name, Class<?> type, boolean primaryKey) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Property)) {
            return false;
        }

        Property p = (Property) obj;
        return this.type == p.type && this.name.equals(p.name);
    }

    @Override
    public String toString() {
        return name;
    }
}
