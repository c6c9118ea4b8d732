package com.cybezo.model.coredata;

import android.content.ContentValues;

import com.cybezo.model.transfer.NewUploadRecord;

/**
 * UploadedRecord Service
 */

public class UploadRecordService extends CoreDataBaseService<NewUploadRecord> {
    private static UploadRecordService instance = new UploadRecordService();

    public static UploadRecordService instance() {
        return instance;
    }

    @Override
    protected Class<NewUploadRecord> getClazzType() {
        return NewUploadRecord.class;
    }

    public int queryMaxIndex() {
        ContentValues values = coreDao().func().max("transfer_index").execute();
        Integer checkCount = values.getAsInteger("result_max");
        return checkCount != null ? checkCount : 0;
    }
}
