package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.ExceptionConverter;
import com.cybezo.model.coredata.convert.UploadStateConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NewUploadRecordCoreDaoImpl extends CoreDao<NewUploadRecord> {

    static {
        CoreData.register(FileItem.class);
    }

    protected void onCreate(CoreData cdb) {
        super.onCreate(cdb);
    }

    public String getTableName() {
        return "NewUploadRecord";
    }

    public final List<Property> getTableProperties() {
        List<Property> list = new ArrayList<Property>();
        list.add(new Property("transfer_index", int.class, true));
        list.add(new Property("total", long.class, false));
        list.add(new Property("current", long.class, false));
        list.add(new Property("state", String.class, false));
        list.add(new Property("exception", String.class, false));
        list.add(new Property("folder_id", long.class, false));
        list.add(new Property("target_file_id", long.class, false));
        list.add(new Property("fileSavePath", String.class, false));
        list.add(new Property("fileName", String.class, false));
        list.add(new Property("format", String.class, false));
        list.add(new Property("addedTime", long.class, false));
        list.add(new Property("inqueueTime", long.class, false));
        list.add(new Property("finishedTime", long.class, false));
        list.add(new Property("fileItem", String.class, false));
        list.add(new Property("url", String.class, false));
        list.add(new Property("uploadServer", String.class, false));
        list.add(new Property("uploadId", String.class, false));
        list.add(new Property("uploadToken", String.class, false));
        list.add(new Property("checksum", String.class, false));
        return list;
    }

    protected final void bindStatement(CoreStatement coreStatement, NewUploadRecord newUploadRecordCp) {
        coreStatement.bindLong(1, newUploadRecordCp.getIndex());
        coreStatement.bindLong(2, newUploadRecordCp.total);
        coreStatement.bindLong(3, newUploadRecordCp.current);
        String value3 = stateConverter.convertToProperty(newUploadRecordCp.getState());
        if (value3 != null) {
            coreStatement.bindString(4, value3);
        } else {
            coreStatement.bindNull(4);
        }
        String value4 = exceptionConverter.convertToProperty(newUploadRecordCp.getException());
        if (value4 != null) {
            coreStatement.bindString(5, value4);
        } else {
            coreStatement.bindNull(5);
        }
        coreStatement.bindLong(6, newUploadRecordCp.folder_id);
        coreStatement.bindLong(7, newUploadRecordCp.target_file_id);
        if (newUploadRecordCp != null && newUploadRecordCp.fileSavePath != null) {
            coreStatement.bindString(8, newUploadRecordCp.fileSavePath);
        } else {
            coreStatement.bindNull(8);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.fileName != null) {
            coreStatement.bindString(9, newUploadRecordCp.fileName);
        } else {
            coreStatement.bindNull(9);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.format != null) {
            coreStatement.bindString(10, newUploadRecordCp.format);
        } else {
            coreStatement.bindNull(10);
        }
        coreStatement.bindLong(11, newUploadRecordCp.getAddedTime());
        coreStatement.bindLong(12, newUploadRecordCp.inqueueTime);
        coreStatement.bindLong(13, newUploadRecordCp.finishedTime);
        String value14 = fileItemConverter.serialize(newUploadRecordCp.fileItem);
        if (value14 != null) {
            coreStatement.bindString(14, value14);
        } else {
            coreStatement.bindNull(14);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.url != null) {
            coreStatement.bindString(15, newUploadRecordCp.url);
        } else {
            coreStatement.bindNull(15);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.uploadServer != null) {
            coreStatement.bindString(16, newUploadRecordCp.uploadServer);
        } else {
            coreStatement.bindNull(16);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.uploadId != null) {
            coreStatement.bindString(17, newUploadRecordCp.uploadId);
        } else {
            coreStatement.bindNull(17);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.uploadToken != null) {
            coreStatement.bindString(18, newUploadRecordCp.uploadToken);
        } else {
            coreStatement.bindNull(18);
        }
        if (newUploadRecordCp != null && newUploadRecordCp.checksum != null) {
            coreStatement.bindString(19, newUploadRecordCp.checksum);
        } else {
            coreStatement.bindNull(19);
        }
    }

    protected final boolean replaceInternal(Collection<NewUploadRecord> collection, CoreDatabase coreDatabase) {
        ArrayList<NewUploadRecord> list = new ArrayList();
        for (NewUploadRecord insert : collection) {
            list.add(insert);
        }
        this.executeInsert(list, coreDatabase);
        return true;
    }

    protected final List<NewUploadRecord> bindCursor(Cursor cursor) {
        int index0 = cursor.getColumnIndexOrThrow("transfer_index");
        int index1 = cursor.getColumnIndexOrThrow("total");
        int index2 = cursor.getColumnIndexOrThrow("current");
        int index3 = cursor.getColumnIndexOrThrow("state");
        int index4 = cursor.getColumnIndexOrThrow("exception");
        int index5 = cursor.getColumnIndexOrThrow("folder_id");
        int index6 = cursor.getColumnIndexOrThrow("target_file_id");
        int index7 = cursor.getColumnIndexOrThrow("fileSavePath");
        int index8 = cursor.getColumnIndexOrThrow("fileName");
        int index9 = cursor.getColumnIndexOrThrow("format");
        int index10 = cursor.getColumnIndexOrThrow("addedTime");
        int index11 = cursor.getColumnIndexOrThrow("inqueueTime");
        int index12 = cursor.getColumnIndexOrThrow("finishedTime");
        int index13 = cursor.getColumnIndexOrThrow("fileItem");
        int index14 = cursor.getColumnIndexOrThrow("url");
        int index15 = cursor.getColumnIndexOrThrow("uploadServer");
        int index16 = cursor.getColumnIndexOrThrow("uploadId");
        int index17 = cursor.getColumnIndexOrThrow("uploadToken");
        int index18 = cursor.getColumnIndexOrThrow("checksum");
        ArrayList<NewUploadRecord> list = new ArrayList();
        while (cursor.moveToNext()) {
            NewUploadRecord record = new NewUploadRecord();
            record.setIndex(cursor.getInt(index0));
            record.total = cursor.getLong(index1);
            record.current = cursor.getLong(index2);
            if (!cursor.isNull(index3)) {
                record.setState(stateConverter.convertToValue(cursor.getString(index3)));
            }
            if (!cursor.isNull(index4)) {
                record.setException(exceptionConverter.convertToValue(cursor.getString(index4)));
            }
            record.folder_id = cursor.getLong(index5);
            record.target_file_id = cursor.getLong(index6);
            record.fileSavePath = cursor.getString(index7);
            record.fileName = cursor.getString(index8);
            record.format = cursor.getString(index9);
            record.setAddedTime(cursor.getLong(index10));
            record.inqueueTime = cursor.getLong(index11);
            record.finishedTime = cursor.getLong(index12);
            if (!cursor.isNull(index13)) {
                record.fileItem = fileItemConverter.deserialize(cursor.getString(index13));
            }
            record.url = cursor.getString(index14);
            record.uploadServer = cursor.getString(index15);
            record.uploadId = cursor.getString(index16);
            record.uploadToken = cursor.getString(index17);
            record.checksum = cursor.getString(index18);
            list.add(record);
        }
        return list;
    }

    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'NewUploadRecord' ('transfer_index' INT PRIMARY KEY,'total' BIGINT,'current' BIGINT,'state' TEXT,'exception' TEXT,'folder_id' BIGINT,'target_file_id' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'addedTime' BIGINT,'inqueueTime' BIGINT,'finishedTime' BIGINT,'fileItem' TEXT,'url' TEXT,'uploadServer' TEXT,'uploadId' TEXT,'uploadToken' TEXT,'checksum' TEXT);";
    }

    public String getPrimaryKeyName() {
        return "transfer_index";
    }

    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `NewUploadRecord`(`transfer_index`,`total`,`current`,`state`,`exception`,`folder_id`,`target_file_id`,`fileSavePath`,`fileName`,`format`,`addedTime`,`inqueueTime`,`finishedTime`,`fileItem`,`url`,`uploadServer`,`uploadId`,`uploadToken`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    private final UploadStateConverter stateConverter = new UploadStateConverter();
    private final ExceptionConverter exceptionConverter = new ExceptionConverter();
    private final SerializableConverter<FileItem> fileItemConverter = new SerializableConverter<FileItem>();
}
