package com.cybezo.model.coredata;

import android.content.ContentValues;

import com.zenverel.core.CoreData;
import com.cybezo.model.transfer.NewOfflineRecord;

import java.util.List;

/**
 * NewOfflineRecord Service
 */

public class NewOfflineRecordService extends CoreDataBaseService<NewOfflineRecord>
{
    private static NewOfflineRecordService instance = new NewOfflineRecordService();

    @Override
    protected Class<NewOfflineRecord> getClazzType()
    {
        return NewOfflineRecord.class;
    }

    public static NewOfflineRecordService instance()
    {
        return instance;
    }

    public NewOfflineRecord queryByFileId(long fileId)
    {
        List<NewOfflineRecord> list = coreDao().query().where("file_id").equalTo(fileId).list();
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    public List<NewOfflineRecord> queryListByFileId(long fileId)
    {
        List<NewOfflineRecord> list = coreDao().query().where("file_id").equalTo(fileId).list();
        return list;
    }

    public void deleteAllRecords(boolean includeFail)
    {
        if (includeFail)
        {
            CoreData.getInstance().dao(NewOfflineRecord.class).deleteAll();
        } else
        {
            CoreData.getInstance().dao(NewOfflineRecord.class).delete().where("state").notEqualTo("succeed").and
                    ("state").notEqualTo("download_succeed").execute();
        }

    }

    public void deleteAllRecords()
    {
        deleteAllRecords(false);
    }


    public void deleteByFileId(long fileId)
    {
        deleteByFileId(fileId, false);
    }

    public void deleteByFileId(long fileId, boolean includeFail)
    {
        if (includeFail)
        {
            CoreData.getInstance().dao(NewOfflineRecord.class).delete().where("file_id").equalTo(fileId).execute();
        } else
        {
            CoreData.getInstance().dao(NewOfflineRecord.class).delete().where("file_id").equalTo(fileId).and("state").notEqualTo("succeed").and
                    ("state").notEqualTo("download_succeed").execute();
        }
    }

    public int queryMaxIndex()
    {
        ContentValues values = coreDao().func().max("transfer_index").execute();
        Integer checkCount = values.getAsInteger("result_max");
        return checkCount != null ? checkCount : 0;
    }
}
