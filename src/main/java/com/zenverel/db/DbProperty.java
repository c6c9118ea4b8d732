package com.zenverel.db;

/**
 * 属性，表示一个表字段
 */
public class DbProperty {
    /**
     * 字段的名字
     */
    public final String name;

    /**
     * 字段的类型
     */
    public final String type;

    /**
     * 是否是db的主键
     */
    public final boolean primaryKey;

    public DbProperty(String name, String type, boolean primaryKey) {
        this.type = type;
        this.primaryKey = primaryKey;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DbProperty)) {
            return false;
        }
        DbProperty p = (DbProperty) obj;
        return this.type.equals(p.type) && this.name.equals(p.name)
                && this.primaryKey == p.primaryKey;
    }

    @Override
    public String toString() {
        return name;
    }
}
