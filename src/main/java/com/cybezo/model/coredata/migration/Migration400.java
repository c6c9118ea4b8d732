package com.cybezo.model.coredata.migration;

import android.content.ContentValues;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.cybezo.ext.AppDebug;

import java.util.Iterator;

public class Migration400 implements Migration {
    private static final String TAG = Migration400.class.getSimpleName();

    @Override
    public int getStartVersion() {
        return 99;
    }

    @Override
    public void onStart(CoreDatabase db, int startVersion, int endVersion) {

    }

    @Override
    public String[] dataMigrationTables() {
        return new String[]{"FolderItem"};
    }

    @Override
    public void onDataMigrate(DataSet set) {
        String tableName = set.getTableName();
        if (tableName.equals("FolderItem")) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    values.put("is_online_collab_edit_enable", false);
                    set.setTargetTable("FolderItem");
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
