/*
 * Maps RecentItem entities to a three-column RecentItem table: fileId as the primary key, a
 * last_used number, and the file item stored as text through FileItemConverter. Writes use the
 * insert SQL, with bindStatement filling its three placeholders in column order. Reads go through
 * bindCursor, which rebuilds one entity per row. Because the insert is INSERT OR REPLACE on the
 * fileId key, saving an entity whose fileId already exists overwrites that row instead of adding a
 * second one.
 */
package com.cybezo.model.item;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.coredata.convert.FileItemConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class RecentItemCoreDaoImpl extends CoreDao<RecentItem> {
    /**
     * One converter serves both bindStatement and bindCursor, so the text written for a file item
     * is parsed back by the same code.
     */
    private final FileItemConverter fileItemConverter = new FileItemConverter();

    @Override
    protected void onCreate(CoreData coreData) {
        super.onCreate(coreData);
    }

    @Override
    public List<Property> getTableProperties() {
        // The order here matches the column order in the create and insert SQL and the bind
        // indexes 1 to 3; only fileId carries the true flag, and it is also the name
        // getPrimaryKeyName returns.
        ArrayList<Property> properties = new ArrayList<Property>();
        properties.add(new Property("fileId", long.class, true));
        properties.add(new Property("last_used", long.class, false));
        properties.add(new Property("fileItem", String.class, false));
        return properties;
    }

    @Override
    protected void bindStatement(CoreStatement statement, RecentItem entity) {
        statement.bindLong(1, entity.getFileId());
        statement.bindLong(2, entity.getLast_used());
        // A null file item, or a converter result of null, is stored as SQL NULL; bindCursor then
        // skips the setter, so the entity reads back with no file item.
        String fileItem = entity.getFileItem() == null ? null : fileItemConverter.convertToProperty(entity.getFileItem());
        if (fileItem != null) {
            statement.bindString(3, fileItem);
        } else {
            statement.bindNull(3);
        }
    }

    @Override
    protected boolean replaceInternal(Collection<RecentItem> entities, CoreDatabase db) {
        // Replacing needs no separate step because the insert SQL already replaces rows with the
        // same fileId; the method reports true whenever executeInsert returns without throwing.
        ArrayList<RecentItem> list = new ArrayList<RecentItem>();
        for (RecentItem entity : entities) {
            list.add(entity);
        }
        executeInsert(list, db);
        return true;
    }

    @Override
    protected List<RecentItem> bindCursor(Cursor cursor) {
        // getColumnIndexOrThrow fails at once if the query did not select one of the three
        // columns, instead of reading a wrong index later.
        int fileIdIndex = cursor.getColumnIndexOrThrow("fileId");
        int last_usedIndex = cursor.getColumnIndexOrThrow("last_used");
        int fileItemIndex = cursor.getColumnIndexOrThrow("fileItem");
        ArrayList<RecentItem> list = new ArrayList<RecentItem>();
        // Reading starts from the cursor's current position, so a cursor that has already been
        // advanced yields only the remaining rows.
        while (cursor.moveToNext()) {
            RecentItem entity = new RecentItem();
            entity.setFileId(cursor.getLong(fileIdIndex));
            entity.setLast_used(cursor.getLong(last_usedIndex));
            if (!cursor.isNull(fileItemIndex)) {
                entity.setFileItem(fileItemConverter.convertToValue(cursor.getString(fileItemIndex)));
            }
            list.add(entity);
        }
        return list;
    }

    @Override
    protected String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS 'RecentItem' ('fileId' BIGINT PRIMARY KEY,'last_used' BIGINT,'fileItem' TEXT);";
    }

    @Override
    protected String getInsertSql() {
        // The placeholder order must match the bind indexes in bindStatement: 1 is fileId, 2 is
        // last_used, 3 is fileItem.
        return "INSERT OR REPLACE INTO `RecentItem`(`fileId`,`last_used`,`fileItem`) VALUES (?,?,?)";
    }

    @Override
    public String getPrimaryKeyName() {
        return "fileId";
    }

    @Override
    public String getTableName() {
        return "RecentItem";
    }
}
