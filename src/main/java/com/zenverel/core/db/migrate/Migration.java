/*
 * Describes one upgrade step: hooks around the step and the tables whose rows reach onDataMigrate
 * as DataSets.
 */
package com.zenverel.core.db.migrate;

import com.zenverel.core.db.CoreDatabase;

/**
 * 迁移的数据在所有 Migration 执行完、表按当前实体重建之后写入目标表。
 */
public interface Migration {

    int getStartVersion();

    void onStart(CoreDatabase db, int startVersion, int endVersion);

    String[] dataMigrationTables();

    void onDataMigrate(DataSet set);

    void onEnd(CoreDatabase db, int startVersion, int endVersion);
}
