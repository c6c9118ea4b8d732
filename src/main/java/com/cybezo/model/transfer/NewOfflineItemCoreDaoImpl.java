package com.cybezo.model.transfer;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.OfflineStateConverter;
import com.cybezo.model.coredata.convert.RepresentationKindConverter;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class NewOfflineItemCoreDaoImpl extends CoreDao<NewOfflineItem> {
    private CoreDao<FileItem> __FileItemCoreDao;

    private final OfflineStateConverter __state_OfflineStateConverter = new OfflineStateConverter();

    private final RepresentationKindConverter __kind_RepresentationKindConverter = new RepresentationKindConverter();

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
        __FileItemCoreDao = coreData.dao(FileItem.class);
    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> properties = new ArrayList<Property>();
        properties.add(new Property("file_version_key", String.class, false));
        properties.add(new Property("file_id", long.class, true));
        properties.add(new Property("fileItem", long.class, false));
        properties.add(new Property("ignoreNewVersion", boolean.class, false));
        properties.add(new Property("offlineUrl", String.class, false));
        properties.add(new Property("state", String.class, false));
        properties.add(new Property("total", long.class, false));
        properties.add(new Property("current", long.class, false));
        properties.add(new Property("kind", String.class, false));
        properties.add(new Property("fileSaveIn", String.class, false));
        properties.add(new Property("finishedTime", long.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, NewOfflineItem obj) {
        //0
        if (obj != null && obj.file_version_key != null) {
            statement.bindString(1, obj.file_version_key);
        } else {
            statement.bindNull(1);
        }
        //1
        statement.bindLong(2, obj.getFileId());
        //2
        statement.bindLong(3, obj.fileItem == null ? 0L : obj.fileItem.id);
        //3
        statement.bindLong(4, obj.ignoreNewVersion ? 1L : 0L);
        //4
        if (obj != null && obj.offlineUrl != null) {
            statement.bindString(5, obj.offlineUrl);
        } else {
            statement.bindNull(5);
        }
        //5
        String __converted_state = __state_OfflineStateConverter.convertToProperty(obj.getState());
        if (__converted_state != null) {
            statement.bindString(6, __converted_state);
        } else {
            statement.bindNull(6);
        }
        //6
        statement.bindLong(7, obj.total);
        //7
        statement.bindLong(8, obj.current);
        //8
        String __converted_kind = __kind_RepresentationKindConverter.convertToProperty(obj.kind);
        if (__converted_kind != null) {
            statement.bindString(9, __converted_kind);
        } else {
            statement.bindNull(9);
        }
        //9
        if (obj != null && obj.fileSaveIn != null) {
            statement.bindString(10, obj.fileSaveIn);
        } else {
            statement.bindNull(10);
        }
        //10
        statement.bindLong(11, obj.finishedTime);
    }

    @Override
    protected boolean replaceInternal(Collection<NewOfflineItem> objList, CoreDatabase database) {
        ArrayList<NewOfflineItem> newOfflineItems = new ArrayList<>();
        ArrayList<FileItem> fileItems = new ArrayList<>();
        for (NewOfflineItem offlineItem : objList) {
            newOfflineItems.add(offlineItem);
            if (offlineItem.fileItem != null) {
                fileItems.add(offlineItem.fileItem);
            }
        }
        executeInsert(newOfflineItems, database);
        __FileItemCoreDao.replace(fileItems, database);
        return true;
    }

    @Override
    protected List<NewOfflineItem> bindCursor(Cursor cursor) {
        final int index_file_version_key = cursor.getColumnIndexOrThrow("file_version_key");
        final int index_file_id = cursor.getColumnIndexOrThrow("file_id");
        final int index_fileItem = cursor.getColumnIndexOrThrow("fileItem");
        final int index_ignoreNewVersion = cursor.getColumnIndexOrThrow("ignoreNewVersion");
        final int index_offlineUrl = cursor.getColumnIndexOrThrow("offlineUrl");
        final int index_state = cursor.getColumnIndexOrThrow("state");
        final int index_total = cursor.getColumnIndexOrThrow("total");
        final int index_current = cursor.getColumnIndexOrThrow("current");
        final int index_kind = cursor.getColumnIndexOrThrow("kind");
        final int index_fileSaveIn = cursor.getColumnIndexOrThrow("fileSaveIn");
        final int index_finishedTime = cursor.getColumnIndexOrThrow("finishedTime");
        List<NewOfflineItem> result = new ArrayList<NewOfflineItem>();
        HashMap<Long, NewOfflineItem> link_fileItem_relations = new HashMap<>();
        while (cursor.moveToNext()) {
            final NewOfflineItem item = new NewOfflineItem();
            //0
            //java.lang.String String
            item.file_version_key = cursor.getString(index_file_version_key);
            //1
            item.setFileId(cursor.getLong(index_file_id));
            //2
            long fileItem_id = cursor.getLong(index_fileItem);
            link_fileItem_relations.put(fileItem_id, item);
            //3
            item.ignoreNewVersion = cursor.getInt(index_ignoreNewVersion) != 0;
            //4
            //java.lang.String String
            item.offlineUrl = cursor.getString(index_offlineUrl);
            //5
            //com.cybezo.model.transfer.OfflineState OfflineStateConverter
            if (!cursor.isNull(index_state)) {
                item.setState(__state_OfflineStateConverter.convertToValue(cursor.getString(index_state)));
            }
            //6
            item.total = cursor.getLong(index_total);
            //7
            item.current = cursor.getLong(index_current);
            //8
            //com.cybezo.model.item.PreviewType.Category RepresentationKindConverter
            if (!cursor.isNull(index_kind)) {
                item.kind = __kind_RepresentationKindConverter.convertToValue(cursor.getString(index_kind));
            }
            //9
            //java.lang.String String
            item.fileSaveIn = cursor.getString(index_fileSaveIn);
            //10
            item.finishedTime = cursor.getLong(index_finishedTime);
            result.add(item);
        }
        List<FileItem> fileItems = __FileItemCoreDao.queryByKeys(link_fileItem_relations.keySet().toArray(new Long[0]));
        for (FileItem fileItem : fileItems) {
            NewOfflineItem newOfflineItem = link_fileItem_relations.get(fileItem.id);
            if (newOfflineItem != null) {
                newOfflineItem.fileItem = fileItem;
            }
        }
        return result;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'NewOfflineItem' ('file_version_key' TEXT,'file_id' BIGINT PRIMARY KEY,'fileItem' BIGINT,'ignoreNewVersion' INTEGER,'offlineUrl' TEXT,'state' TEXT,'total' BIGINT,'current' BIGINT,'kind' TEXT,'fileSaveIn' TEXT,'finishedTime' BIGINT);";
    }

    @Override
    protected String getInsertSql() {
        return "INSERT OR REPLACE INTO `NewOfflineItem`(`file_version_key`,`file_id`,`fileItem`,`ignoreNewVersion`,`offlineUrl`,`state`,`total`,`current`,`kind`,`fileSaveIn`,`finishedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "file_id";
    }

    @Override
    public String getTableName() {
        return "NewOfflineItem";
    }
}
