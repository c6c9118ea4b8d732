/*
 * Persists Message objects in a nine-column SQLite table named Message, keyed by id. The CoreDao
 * base uses getCreateTableSql and getInsertSql for the schema and writes, bindStatement to fill
 * the insert placeholders and bindCursor to rebuild messages from query rows. Scalar fields map to
 * columns directly, the boolean becomes 0 or 1, and most_recent_message and additional_info are
 * turned into TEXT by the SerializableConverter fields and back. Column order must match across
 * getTableProperties, both SQL builders, bindStatement and bindCursor.
 */
package com.cybezo.model.message;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class MessageCoreDaoImpl extends CoreDao<Message> {
    static {
        CoreData.register(Message.MessageBundle.class);
        CoreData.register(Message.AdditionalInfo.class);
    }

    public MessageCoreDaoImpl() {
        super();
    }

    protected void onCreate(CoreData coredata) {
        super.onCreate(coredata);
    }

    /**
     * Lists all nine columns in placeholder order; the object columns are declared as String
     * because they are stored as converted text, and only id carries the true flag, matching
     * getPrimaryKeyName.
     */
    public List<Property> getTableProperties() {
        java.util.ArrayList<Property> properties = new java.util.ArrayList<Property>();
        properties.add(new Property("id", long.class, true));
        properties.add(new Property("modified_at", long.class, false));
        properties.add(new Property("type", String.class, false));
        properties.add(new Property("object_typed_id", String.class, false));
        properties.add(new Property("unread_count", int.class, false));
        properties.add(new Property("most_recent_message", String.class, false));
        properties.add(new Property("additional_info", String.class, false));
        properties.add(new Property("message_content", String.class, false));
        properties.add(new Property("include_current_user", boolean.class, false));
        return properties;
    }

    protected void bindStatement(CoreStatement statement, Message entity) {
        // Indices 1 to 9 follow the column order of getInsertSql; id, modified_at and unread_count
        // are bound as longs, so the int unread count is widened.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getModified_at());
        if (entity != null && entity.getType() != null) {
            statement.bindString(3, entity.getType());
        } else {
            statement.bindNull(3);
        }
        if (entity != null && entity.getObject_typed_id() != null) {
            statement.bindString(4, entity.getObject_typed_id());
        } else {
            statement.bindNull(4);
        }
        statement.bindLong(5, entity.getUnread_count());
        // When the converter returns null the column is bound NULL; bindCursor checks isNull
        // before converting back, so such a row reads back with a null bundle.
        String mostRecentMessageConverter = this.mostRecentMessageConverter.serialize(entity.getMost_recent_message());
        if (mostRecentMessageConverter != null) {
            statement.bindString(6, mostRecentMessageConverter);
        } else {
            statement.bindNull(6);
        }
        String additionalInfoConverter = this.additionalInfoConverter.serialize(entity.getAdditional_info());
        if (additionalInfoConverter != null) {
            statement.bindString(7, additionalInfoConverter);
        } else {
            statement.bindNull(7);
        }
        if (entity != null && entity.getMessage_content() != null) {
            statement.bindString(8, entity.getMessage_content());
        } else {
            statement.bindNull(8);
        }
        // Stored as 1 or 0 in the INTEGER column.
        statement.bindLong(9, entity.isInclude_current_user() ? 1L : 0L);
    }

    /**
     * Copies the input into a list for executeInsert and returns true once that call returns;
     * because of INSERT OR REPLACE, a message whose id already exists overwrites the stored row.
     */
    protected boolean replaceInternal(Collection<Message> list, CoreDatabase db) {
        java.util.ArrayList<Message> statements = new java.util.ArrayList<Message>();
        for (Message entity : list) {
            statements.add(entity);
        }
        executeInsert(statements, db);
        return true;
    }

    protected List<Message> bindCursor(Cursor cursor) {
        // All nine indices are resolved before the loop, and getColumnIndexOrThrow throws
        // IllegalArgumentException for a missing column; rows are read from the cursor's current
        // position onward.
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int modified_atIndex = cursor.getColumnIndexOrThrow("modified_at");
        int typeIndex = cursor.getColumnIndexOrThrow("type");
        int object_typed_idIndex = cursor.getColumnIndexOrThrow("object_typed_id");
        int unread_countIndex = cursor.getColumnIndexOrThrow("unread_count");
        int most_recent_messageIndex = cursor.getColumnIndexOrThrow("most_recent_message");
        int additional_infoIndex = cursor.getColumnIndexOrThrow("additional_info");
        int message_contentIndex = cursor.getColumnIndexOrThrow("message_content");
        int include_current_userIndex = cursor.getColumnIndexOrThrow("include_current_user");
        java.util.ArrayList<Message> list = new java.util.ArrayList<Message>();
        while (cursor.moveToNext()) {
            Message entity = new Message();
            entity.setId(cursor.getLong(idIndex));
            entity.setModified_at(cursor.getLong(modified_atIndex));
            entity.setType(cursor.getString(typeIndex));
            entity.setObject_typed_id(cursor.getString(object_typed_idIndex));
            entity.setUnread_count(cursor.getInt(unread_countIndex));
            // Only non-NULL text is handed to the converters; a NULL column leaves the field null,
            // as new Message() created it.
            if (!cursor.isNull(most_recent_messageIndex)) {
                entity.setMost_recent_message(this.mostRecentMessageConverter.deserialize(cursor.getString(most_recent_messageIndex)));
            }
            if (!cursor.isNull(additional_infoIndex)) {
                entity.setAdditional_info(this.additionalInfoConverter.deserialize(cursor.getString(additional_infoIndex)));
            }
            entity.setMessage_content(cursor.getString(message_contentIndex));
            // A stored 0 reads back as false and any other value as true; for example 1 gives
            // true.
            entity.setInclude_current_user(cursor.getInt(include_current_userIndex) != 0);
            list.add(entity);
        }
        return list;
    }

    protected String getCreateTableSql() {
        StringBuffer sb = new StringBuffer();
        // IF NOT EXISTS leaves an existing Message table and its rows untouched.
        sb.append("CREATE TABLE IF NOT EXISTS '");
        sb.append("Message");
        sb.append("' ");
        sb.append("(");
        sb.append("'id' ").append("BIGINT PRIMARY KEY");
        sb.append(",");
        sb.append("'modified_at' ").append("BIGINT");
        sb.append(",");
        sb.append("'type' ").append("TEXT");
        sb.append(",");
        sb.append("'object_typed_id' ").append("TEXT");
        sb.append(",");
        sb.append("'unread_count' ").append("INT");
        sb.append(",");
        sb.append("'most_recent_message' ").append("TEXT");
        sb.append(",");
        sb.append("'additional_info' ").append("TEXT");
        sb.append(",");
        sb.append("'message_content' ").append("TEXT");
        sb.append(",");
        sb.append("'include_current_user' ").append("INTEGER");
        sb.append(");");
        return sb.toString();
    }

    protected String getInsertSql() {
        StringBuffer sb = new StringBuffer();
        // OR REPLACE resolves a clash on the primary key id by replacing the old row, so saving a
        // message again with the same id updates it.
        sb.append("INSERT OR REPLACE INTO");
        sb.append(" `");
        sb.append("Message");
        sb.append("`");
        sb.append("(");
        sb.append("`").append("id").append("`");
        sb.append(",");
        sb.append("`").append("modified_at").append("`");
        sb.append(",");
        sb.append("`").append("type").append("`");
        sb.append(",");
        sb.append("`").append("object_typed_id").append("`");
        sb.append(",");
        sb.append("`").append("unread_count").append("`");
        sb.append(",");
        sb.append("`").append("most_recent_message").append("`");
        sb.append(",");
        sb.append("`").append("additional_info").append("`");
        sb.append(",");
        sb.append("`").append("message_content").append("`");
        sb.append(",");
        sb.append("`").append("include_current_user").append("`");
        sb.append(")");
        sb.append(" ");
        sb.append("VALUES").append(" ");
        sb.append("(");
        sb.append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(",").append("?");
        sb.append(")");
        return sb.toString();
    }

    public String getPrimaryKeyName() {
        return "id";
    }

    public String getTableName() {
        return "Message";
    }

    /**
     * One converter per object column, created with each DAO instance; the bundle converter is
     * typed to the base MessageBundle, so whichever subclass a message holds goes through the same
     * column.
     */
    private final SerializableConverter<Message.MessageBundle> mostRecentMessageConverter = new SerializableConverter<Message.MessageBundle>();
    private final SerializableConverter<Message.AdditionalInfo> additionalInfoConverter = new SerializableConverter<Message.AdditionalInfo>();
}
