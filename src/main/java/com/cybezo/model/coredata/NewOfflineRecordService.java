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
        List<NewOfflineRecord> list = coreDao().query().b("file_id").c(fileId).a();
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    public List<NewOfflineRecord> queryListByFileId(long fileId)
    {
        List<NewOfflineRecord> list = coreDao().query().b("file_id").c(fileId).a();
        return list;
    }

    public void deleteAllRecords(boolean includeFail)
    {
        if (includeFail)
        {
            CoreData.a().b(NewOfflineRecord.class).deleteAll();
        } else
        {
            CoreData.a().b(NewOfflineRecord.class).delete().b("state").d("succeed").b
                    ("state").d("download_succeed");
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
            CoreData.a().b(NewOfflineRecord.class).delete().b("file_id").c(fileId);
        } else
        {
            CoreData.a().b(NewOfflineRecord.class).delete().b("file_id").c(fileId).b("state").d("succeed").b
                    ("state").d("download_succeed");
        }
    }

    public int queryMaxIndex()
    {
        ContentValues values = coreDao().func().b("transfer_index").d();
        Integer checkCount = values.getAsInteger("result_max");
        return checkCount != null ? checkCount : 0;
    }
}
