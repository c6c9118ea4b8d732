package com.cybezo.model.coredata.migration;

import android.content.ContentValues;
import android.text.TextUtils;

import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.migrate.DataSet;
import com.zenverel.core.db.migrate.Migration;
import com.zenverel.core.utils.ConvertUtils;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;

import java.util.Iterator;

/**
 * Description：升级360版本的上传和离线相关
 */
public class Migration360 implements Migration {

    private static final String TAG = Migration360.class.getSimpleName();

    @Override
    public String[] dataMigrationTables() {
        return new String[]{
                "OfflineRecord",
                "UploadRecord"};
    }

    @Override
    public void onDataMigrate(DataSet set) {
        String tableName = set.getTableName();
        if ("OfflineRecord".equals(tableName)
                || "UploadRecord".equals(tableName)) {
            Iterator<ContentValues> it = set.iterator();
            while (it.hasNext()) {
                ContentValues values = it.next();
                try {
                    String fileString = values.getAsString("fileItem");
                    if (!TextUtils.isEmpty(fileString)) {
                        FileItem fileItem = JSON.parseObject(fileString, FileItem.class);
                        if (fileItem != null) {
                            //重新转换fileItem数据
                            values.put("fileItem", ConvertUtils.serialize(fileItem));
                            //更新离线的index名称
                            int index = values.getAsInteger("index");
                            values.remove("index");
                            values.put("transfer_index", index);

                        }
                    } else {
                        //历史数据fileItem为空
                        it.remove();
                    }
                } catch (Exception e) {
                    AppDebug.errorWithThrowable(TAG, tableName + "表的数据升级失败：", e);
                    //把升级失败的数据清除
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onStart(CoreDatabase db, int startVersion, int endVersion) {

    }

    @Override
    public int getStartVersion() {
        return 83;
    }

    @Override
    public void onEnd(CoreDatabase db, int startVersion, int endVersion) {

    }
}
