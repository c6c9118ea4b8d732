package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.OfflineStateConverter;
import com.cybezo.model.coredata.convert.RepresentationKindConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class NewOfflineRecordCoreDaoImpl extends CoreDao<NewOfflineRecord> {

    static {
        CoreData.register(FileItem.class);
        CoreData.register(Exception.class);
    }

    protected void onCreate(CoreData cdb) {
        super.onCreate(cdb);
    }

    public String getTableName() {
        return "NewOfflineRecord";
    }

    public final List<Property> getTableProperties() {
        List<Property> list = new ArrayList<Property>();
        list.add(new Property("fileItem", String.class, false));
        list.add(new Property("file_id", long.class, false));
        list.add(new Property("transfer_index", int.class, true));
        list.add(new Property("addedTime", long.class, false));
        list.add(new Property("inqueueTime", long.class, false));
        list.add(new Property("exception", String.class, false));
        list.add(new Property("offlineUrl", String.class, false));
        list.add(new Property("state", String.class, false));
        list.add(new Property("total", long.class, false));
        list.add(new Property("current", long.class, false));
        list.add(new Property("kind", String.class, false));
        list.add(new Property("fileSaveIn", String.class, false));
        list.add(new Property("finishedTime", long.class, false));
        return list;
    }

    protected final void bindStatement(CoreStatement coreStatement, NewOfflineRecord newOfflineRecordCp) {
        String value1 = fileItemConverter.serialize(newOfflineRecordCp.fileItem);
        if (value1 != null) {
            coreStatement.bindString(1, value1);
        } else {
            coreStatement.bindNull(1);
        }
        coreStatement.bindLong(2, newOfflineRecordCp.getFileId());
        coreStatement.bindLong(3, newOfflineRecordCp.getIndex());
        coreStatement.bindLong(4, newOfflineRecordCp.getAddedTime());
        coreStatement.bindLong(5, newOfflineRecordCp.inqueueTime);
        String value5 = exceptionConverter.serialize(newOfflineRecordCp.getException());
        if (value5 != null) {
            coreStatement.bindString(6, value5);
        } else {
            coreStatement.bindNull(6);
        }
        if (newOfflineRecordCp != null && newOfflineRecordCp.offlineUrl != null) {
            coreStatement.bindString(7, newOfflineRecordCp.offlineUrl);
        } else {
            coreStatement.bindNull(7);
        }
        String value8 = stateConverter.convertToProperty(newOfflineRecordCp.getState());
        if (value8 != null) {
            coreStatement.bindString(8, value8);
        } else {
            coreStatement.bindNull(8);
        }
        coreStatement.bindLong(9, newOfflineRecordCp.total);
        coreStatement.bindLong(10, newOfflineRecordCp.current);
        String value11 = kindConverter.convertToProperty(newOfflineRecordCp.kind);
        if (value11 != null) {
            coreStatement.bindString(11, value11);
        } else {
            coreStatement.bindNull(11);
        }
        if (newOfflineRecordCp != null && newOfflineRecordCp.fileSaveIn != null) {
            coreStatement.bindString(12, newOfflineRecordCp.fileSaveIn);
        } else {
            coreStatement.bindNull(12);
        }
        coreStatement.bindLong(13, newOfflineRecordCp.finishedTime);
    }

    protected final boolean replaceInternal(Collection<NewOfflineRecord> collection, CoreDatabase coreDatabase) {
        ArrayList<NewOfflineRecord> list = new ArrayList();
        for (NewOfflineRecord insert : collection) {
            list.add(insert);
        }
        this.executeInsert(list, coreDatabase);
        return true;
    }

    protected final List<NewOfflineRecord> bindCursor(Cursor cursor) {
        int index0 = cursor.getColumnIndexOrThrow("fileItem");
        int index1 = cursor.getColumnIndexOrThrow("file_id");
        int index2 = cursor.getColumnIndexOrThrow("transfer_index");
        int index3 = cursor.getColumnIndexOrThrow("addedTime");
        int index4 = cursor.getColumnIndexOrThrow("inqueueTime");
        int index5 = cursor.getColumnIndexOrThrow("exception");
        int index6 = cursor.getColumnIndexOrThrow("offlineUrl");
        int index7 = cursor.getColumnIndexOrThrow("state");
        int index8 = cursor.getColumnIndexOrThrow("total");
        int index9 = cursor.getColumnIndexOrThrow("current");
        int index10 = cursor.getColumnIndexOrThrow("kind");
        int index11 = cursor.getColumnIndexOrThrow("fileSaveIn");
        int index12 = cursor.getColumnIndexOrThrow("finishedTime");
        ArrayList<NewOfflineRecord> list = new ArrayList();
        while (cursor.moveToNext()) {
            NewOfflineRecord record = new NewOfflineRecord();
            if (!cursor.isNull(index0)) {
                record.fileItem = fileItemConverter.deserialize(cursor.getString(index0));
            }
            record.setFileId(cursor.getLong(index1));
            record.setIndex(cursor.getInt(index2));
            record.setAddedTime(cursor.getLong(index3));
            record.inqueueTime = cursor.getLong(index4);
            if (!cursor.isNull(index5)) {
                record.setException(exceptionConverter.deserialize(cursor.getString(index5)));
            }
            record.offlineUrl = cursor.getString(index6);
            if (!cursor.isNull(index7)) {
                record.setState(stateConverter.convertToValue(cursor.getString(index7)));
            }
            record.total = cursor.getLong(index8);
            record.current = cursor.getLong(index9);
            if (!cursor.isNull(index10)) {
                record.kind = kindConverter.convertToValue(cursor.getString(index10));
            }
            record.fileSaveIn = cursor.getString(index11);
            record.finishedTime = cursor.getLong(index12);
            list.add(record);
        }
        return list;
    }

    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'NewOfflineRecord' ('fileItem' TEXT,'file_id' BIGINT,'transfer_index' INT PRIMARY KEY,'addedTime' BIGINT,'inqueueTime' BIGINT,'exception' TEXT,'offlineUrl' TEXT,'state' TEXT,'total' BIGINT,'current' BIGINT,'kind' TEXT,'fileSaveIn' TEXT,'finishedTime' BIGINT);";
    }

    public String getPrimaryKeyName() {
        return "transfer_index";
    }

    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `NewOfflineRecord`(`fileItem`,`file_id`,`transfer_index`,`addedTime`,`inqueueTime`,`exception`,`offlineUrl`,`state`,`total`,`current`,`kind`,`fileSaveIn`,`finishedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    private final SerializableConverter<FileItem> fileItemConverter = new SerializableConverter<FileItem>();
    private final SerializableConverter<Exception> exceptionConverter = new SerializableConverter<Exception>();
    private final OfflineStateConverter stateConverter = new OfflineStateConverter();
    private final RepresentationKindConverter kindConverter = new RepresentationKindConverter();
}
