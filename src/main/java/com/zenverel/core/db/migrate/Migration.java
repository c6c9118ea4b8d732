package com.zenverel.core.db.migrate;

import com.zenverel.core.db.CoreDatabase;

/**
 * 数据库升级：打开一个版本不高于 getStartVersion() 的旧库时执行。
 * 依次调用 onStart，对 dataMigrationTables() 中每张表的数据调用 onDataMigrate，最后调用 onEnd；
 * 迁移的数据在所有 Migration 执行完、表按当前实体重建之后写入目标表。
 */
public interface Migration {

    /**
     * @return 本次升级所针对的旧版本号，库的版本不高于它时执行
     */
    int getStartVersion();

    void onStart(CoreDatabase db, int startVersion, int endVersion);

    /**
     * @return 需要迁移数据的表
     */
    String[] dataMigrationTables();

    void onDataMigrate(DataSet set);

    void onEnd(CoreDatabase db, int startVersion, int endVersion);
}
