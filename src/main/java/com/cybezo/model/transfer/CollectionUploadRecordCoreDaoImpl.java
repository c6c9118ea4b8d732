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

public final class CollectionUploadRecordCoreDaoImpl extends CoreDao<CollectionUploadRecord> {
    static {
        CoreData.register(FileItem.class);
    }

    private final SerializableConverter<FileItem> __fileItem_SerializableConverter = new SerializableConverter<FileItem>();

    private final UploadStateConverter __state_UploadStateConverter = new UploadStateConverter();

    private final ExceptionConverter __exception_ExceptionConverter = new ExceptionConverter();

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> properties = new ArrayList<Property>();
        properties.add(new Property("transfer_index", int.class, true));
        properties.add(new Property("processId", long.class, false));
        properties.add(new Property("fileSavePath", String.class, false));
        properties.add(new Property("fileName", String.class, false));
        properties.add(new Property("format", String.class, false));
        properties.add(new Property("file_version_key", String.class, false));
        properties.add(new Property("fileItem", String.class, false));
        properties.add(new Property("file_id", long.class, false));
        properties.add(new Property("total", long.class, false));
        properties.add(new Property("current", long.class, false));
        properties.add(new Property("url", String.class, false));
        properties.add(new Property("state", String.class, false));
        properties.add(new Property("exception", String.class, false));
        properties.add(new Property("addedTime", long.class, false));
        properties.add(new Property("inqueueTime", long.class, false));
        properties.add(new Property("finishedTime", long.class, false));
        properties.add(new Property("uploadServer", String.class, false));
        properties.add(new Property("uploadId", String.class, false));
        properties.add(new Property("uploadToken", String.class, false));
        properties.add(new Property("checksum", String.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, CollectionUploadRecord obj) {
        //0
        statement.bindLong(1, obj.index);
        //1
        statement.bindLong(2, obj.processId);
        //2
        if (obj != null && obj.fileSavePath != null) {
            statement.bindString(3, obj.fileSavePath);
        } else {
            statement.bindNull(3);
        }
        //3
        if (obj != null && obj.fileName != null) {
            statement.bindString(4, obj.fileName);
        } else {
            statement.bindNull(4);
        }
        //4
        if (obj != null && obj.format != null) {
            statement.bindString(5, obj.format);
        } else {
            statement.bindNull(5);
        }
        //5
        if (obj != null && obj.file_version_key != null) {
            statement.bindString(6, obj.file_version_key);
        } else {
            statement.bindNull(6);
        }
        //6
        String __serialized_fileItem = __fileItem_SerializableConverter.serialize(obj.fileItem);
        if (__serialized_fileItem != null) {
            statement.bindString(7, __serialized_fileItem);
        } else {
            statement.bindNull(7);
        }
        //7
        statement.bindLong(8, obj.file_id);
        //8
        statement.bindLong(9, obj.total);
        //9
        statement.bindLong(10, obj.current);
        //10
        if (obj != null && obj.url != null) {
            statement.bindString(11, obj.url);
        } else {
            statement.bindNull(11);
        }
        //11
        String __converted_state = __state_UploadStateConverter.convertToProperty(obj.getState());
        if (__converted_state != null) {
            statement.bindString(12, __converted_state);
        } else {
            statement.bindNull(12);
        }
        //12
        String __converted_exception = __exception_ExceptionConverter.convertToProperty(obj.getException());
        if (__converted_exception != null) {
            statement.bindString(13, __converted_exception);
        } else {
            statement.bindNull(13);
        }
        //13
        statement.bindLong(14, obj.getAddedTime());
        //14
        statement.bindLong(15, obj.inqueueTime);
        //15
        statement.bindLong(16, obj.finishedTime);
        //16
        if (obj != null && obj.uploadServer != null) {
            statement.bindString(17, obj.uploadServer);
        } else {
            statement.bindNull(17);
        }
        //17
        if (obj != null && obj.uploadId != null) {
            statement.bindString(18, obj.uploadId);
        } else {
            statement.bindNull(18);
        }
        //18
        if (obj != null && obj.uploadToken != null) {
            statement.bindString(19, obj.uploadToken);
        } else {
            statement.bindNull(19);
        }
        //19
        if (obj != null && obj.checksum != null) {
            statement.bindString(20, obj.checksum);
        } else {
            statement.bindNull(20);
        }
    }

    @Override
    protected boolean replaceInternal(Collection<CollectionUploadRecord> objList, CoreDatabase database) {
        ArrayList<CollectionUploadRecord> collectionUploadRecords = new ArrayList<>();
        for(CollectionUploadRecord record:objList){
            collectionUploadRecords.add(record);
        }
        executeInsert(collectionUploadRecords, database);
        return true;
    }

    @Override
    protected List<CollectionUploadRecord> bindCursor(Cursor cursor) {
        final int index_transfer_index = cursor.getColumnIndexOrThrow("transfer_index");
        final int index_processId = cursor.getColumnIndexOrThrow("processId");
        final int index_fileSavePath = cursor.getColumnIndexOrThrow("fileSavePath");
        final int index_fileName = cursor.getColumnIndexOrThrow("fileName");
        final int index_format = cursor.getColumnIndexOrThrow("format");
        final int index_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        final int index_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        final int index_file_id = cursor.getColumnIndexOrThrow("file_id");
        final int index_total = cursor.getColumnIndexOrThrow("total");
        final int index_current = cursor.getColumnIndexOrThrow("current");
        final int index_url = cursor.getColumnIndexOrThrow("url");
        final int index_state = cursor.getColumnIndexOrThrow("state");
        final int index_exception = cursor.getColumnIndexOrThrow("exception");
        final int index_addedTime = cursor.getColumnIndexOrThrow("addedTime");
        final int index_inqueueTime = cursor.getColumnIndexOrThrow("inqueueTime");
        final int index_finishedTime = cursor.getColumnIndexOrThrow("finishedTime");
        final int index_uploadServer = cursor.getColumnIndexOrThrow("uploadServer");
        final int index_uploadId = cursor.getColumnIndexOrThrow("uploadId");
        final int index_uploadToken = cursor.getColumnIndexOrThrow("uploadToken");
        final int index_checksum = cursor.getColumnIndexOrThrow("checksum");
        List<CollectionUploadRecord> result = new ArrayList<CollectionUploadRecord>();
        while (cursor.moveToNext()) {
            final CollectionUploadRecord item = new CollectionUploadRecord();
            //0
            item.index = cursor.getInt(index_transfer_index);
            //1
            item.processId = cursor.getLong(index_processId);
            //2
            //java.lang.String String
            item.fileSavePath = cursor.getString(index_fileSavePath);
            //3
            //java.lang.String String
            item.fileName = cursor.getString(index_fileName);
            //4
            //java.lang.String String
            item.format = cursor.getString(index_format);
            //5
            //java.lang.String String
            item.file_version_key = cursor.getString(index_file_version_key);
            //6
            if (!cursor.isNull(index_fileItem)) {
                //com.cybezo.model.item.FileItem SerializableConverter
                item.fileItem = __fileItem_SerializableConverter.deserialize(cursor.getString(index_fileItem));
            }
            //7
            item.file_id = cursor.getLong(index_file_id);
            //8
            item.total = cursor.getLong(index_total);
            //9
            item.current = cursor.getLong(index_current);
            //10
            //java.lang.String String
            item.url = cursor.getString(index_url);
            //11
            //com.cybezo.model.transfer.UploadState UploadStateConverter
            if (!cursor.isNull(index_state)) {
                item.setState(__state_UploadStateConverter.convertToValue(cursor.getString(index_state)));
            }
            //12
            //java.lang.Exception ExceptionConverter
            if (!cursor.isNull(index_exception)) {
                item.setException(__exception_ExceptionConverter.convertToValue(cursor.getString(index_exception)));
            }
            //13
            item.setAddedTime(cursor.getLong(index_addedTime));
            //14
            item.inqueueTime = cursor.getLong(index_inqueueTime);
            //15
            item.finishedTime = cursor.getLong(index_finishedTime);
            //16
            //java.lang.String String
            item.uploadServer = cursor.getString(index_uploadServer);
            //17
            //java.lang.String String
            item.uploadId = cursor.getString(index_uploadId);
            //18
            //java.lang.String String
            item.uploadToken = cursor.getString(index_uploadToken);
            //19
            //java.lang.String String
            item.checksum = cursor.getString(index_checksum);
            result.add(item);
        }
        return result;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'CollectionUploadRecord' ('transfer_index' INT PRIMARY KEY,'processId' BIGINT,'fileSavePath' TEXT,'fileName' TEXT,'format' TEXT,'file_version_key' TEXT,'fileItem' TEXT,'file_id' BIGINT,'total' BIGINT,'current' BIGINT,'url' TEXT,'state' TEXT,'exception' TEXT,'addedTime' BIGINT,'inqueueTime' BIGINT,'finishedTime' BIGINT,'uploadServer' TEXT,'uploadId' TEXT,'uploadToken' TEXT,'checksum' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `CollectionUploadRecord`(`transfer_index`,`processId`,`fileSavePath`,`fileName`,`format`,`file_version_key`,`fileItem`,`file_id`,`total`,`current`,`url`,`state`,`exception`,`addedTime`,`inqueueTime`,`finishedTime`,`uploadServer`,`uploadId`,`uploadToken`,`checksum`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "transfer_index";
    }

    @Override
    public String getTableName() {
        return "CollectionUploadRecord";
    }
}
