package com.cybezo.model.coredata.migration;

import android.content.ContentValues;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.cybezo.ext.AppDebug;

import java.util.Iterator;

public class Migration380 implements Migration {
    private static final String TAG = Migration380.class.getSimpleName();

    @Override
    public int getStartVersion() {
        return 87;
    }

    @Override
    public void onStart(CoreDatabase db, int startVersion, int endVersion) {

    }

    @Override
    public String[] dataMigrationTables() {
        return new String[]{
                "OfflineRecord",
                "OfflineItem"
        };
    }

    @Override
    public void onDataMigrate(DataSet set) {
        String tableName = set.getTableName();
        if (tableName.equals("OfflineRecord")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    values.remove("task_id");
                    values.remove("file_version_key");
                    values.put("state", "download_succeed");
                    values.put("offlineUrl", "");

                    set.setTargetTable("NewOfflineRecord");
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        } else if (tableName.equals("OfflineItem")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    values.remove("exception");
                    values.remove("task_id");
                    values.remove("transfer_index");
                    values.put("state", "download_succeed");
                    values.put("offlineUrl", "");

                    set.setTargetTable("NewOfflineItem");
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onEnd(CoreDatabase db, int startVersion, int endVersion) {

    }
}
