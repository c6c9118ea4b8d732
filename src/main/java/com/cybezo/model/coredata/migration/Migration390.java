/*
 * Converts rows of three tables during a database upgrade whose start version this migration
 * reports as 92. The tables to process are listed by dataMigrationTables, and onDataMigrate
 * receives one DataSet per table, branching on its table name. Each row's string "updateTime" is
 * parsed into a numeric "finishedTime", and queue timestamps are added with value 0 where the new
 * layout needs them. A row that fails conversion is logged and removed from the set; the other
 * rows carry on.
 */
package com.cybezo.model.coredata.migration;

import android.content.ContentValues;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.cybezo.ext.AppDebug;

import java.util.Iterator;

public class Migration390 implements Migration {
    private static final String TAG = Migration390.class.getSimpleName();

    @Override
    public int getStartVersion() {
        return 92;
    }

    /**
     * Does nothing here; all the work happens per row in onDataMigrate.
     */
    @Override
    public void onStart(CoreDatabase db, int startVersion, int endVersion) {

    }

    @Override
    public String[] dataMigrationTables() {
        // Only these three table names are matched in onDataMigrate, so a table added here also
        // needs a branch there.
        return new String[]{
                "UploadRecord",
                "NewOfflineRecord",
                "NewOfflineItem"};
    }

    @Override
    public void onDataMigrate(DataSet set) {
        String tableName = set.getTableName();
        if (tableName.equals("UploadRecord")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    // The cast and parse throw for a null, non-String or non-numeric value, which
                    // sends the row to the catch below; for example "1500" becomes 1500.
                    long finishedTime = Long.valueOf((String) values.get("updateTime"));
                    // Every old-only column is dropped, including "state", which is written again
                    // below with a fixed value.
                    values.remove("file_id");
                    values.remove("task_id");
                    values.remove("file_version_key");
                    values.remove("state");
                    values.remove("updateTime");

                    values.put("state", "succeed");
                    values.put("url", "");
                    values.put("addedTime", 0);
                    values.put("inqueueTime", 0);
                    values.put("finishedTime", finishedTime);
                    values.put("uploadServer", "");
                    values.put("uploadId", 0);
                    values.put("uploadToken", "");
                    values.put("checksum", "");

                    // Upload rows are redirected to NewUploadRecord, while the two offline tables
                    // keep their own names as targets.
                    set.setTargetTable("NewUploadRecord");
                } catch (Exception e) {
                    // Logs with the source table name before the row is dropped.
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        }else if (tableName.equals("NewOfflineRecord")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    long finishedTime = Long.valueOf((String) values.get("updateTime"));
                    values.remove("updateTime");
                    values.put("addedTime", 0);
                    values.put("inqueueTime", 0);
                    values.put("finishedTime", finishedTime);

                    set.setTargetTable("NewOfflineRecord");
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        } else if (tableName.equals("NewOfflineItem")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    long finishedTime = Long.valueOf((String) values.get("updateTime"));
                    values.remove("updateTime");
                    // Unlike NewOfflineRecord, this table gets only finishedTime and no addedTime
                    // or inqueueTime.
                    values.put("finishedTime", finishedTime);

                    set.setTargetTable("NewOfflineItem");
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        }
    }

    /**
     * Empty; nothing needs finishing after the rows are converted.
     */
    @Override
    public void onEnd(CoreDatabase db, int startVersion, int endVersion) {

    }
}
