/*
 * Holds one message record and the type-specific payload that came with it. The nested Gson
 * deserializer reads each field by key. After that, it picks the concrete bundle class for
 * most_recent_message by comparing the already-read type string with MessageType constant names.
 * getReviewID, getMessageContent, getMessageType and isType all read that stored type string or
 * bundle back. getTypeId parses the numeric tail of object_typed_id.
 */
package com.cybezo.model.message;

import com.zenverel.annotation.Entity;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.List;

@Entity
public class Message implements IMessageBean, Serializable {
    private static final long serialVersionUID = -5888402024909096357L;

    private long modified_at;
    private long id;
    private String message_content;//	Message content
    private String type;
    /**
     * getTypeId parses the text after the last underscore in this value as a long.
     */
    private String object_typed_id;

    /**
     * The IMessageBean methods getUnReadCount and setUnReadCount read and write this same counter.
     */
    private int unread_count;
    /**
     * The concrete subclass depends on type. It stays null when the JSON has no
     * most_recent_message key or the type matches no deserializer branch.
     */
    private MessageBundle most_recent_message;
    private AdditionalInfo additional_info;

    private boolean include_current_user;

    /**
     * The cast is unchecked, so cls only fixes T. A mismatch surfaces as a ClassCastException
     * where the caller uses the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMessageContent(Class<T> cls) {
        return (T) getMost_recent_message();
    }

    /**
     * ReviewProcessBundle is tested first, which also covers its subclass BehaviorReviewBundle. A
     * null or other bundle fails both instanceof checks and yields -1.
     */
    public long getReviewID() {
        MessageBundle bundle = getMost_recent_message();
        if (bundle instanceof ReviewProcessBundle) {
            return ((ReviewProcessBundle) bundle).review_id;
        }
        if (bundle instanceof ReviewBundle) {
            return ((ReviewBundle) bundle).review_id;
        }
        return -1L;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModified_at(long modified_at) {
        this.modified_at = modified_at;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setObject_typed_id(String object_typed_id) {
        this.object_typed_id = object_typed_id;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public void setMost_recent_message(MessageBundle most_recent_message) {
        this.most_recent_message = most_recent_message;
    }

    public void setAdditional_info(AdditionalInfo additional_info) {
        this.additional_info = additional_info;
    }

    public void setMessage_content(String message_content) {
        this.message_content = message_content;
    }

    public void setInclude_current_user(boolean include_current_user) {
        this.include_current_user = include_current_user;
    }

    public long getId() {
        return id;
    }

    public long getModified_at() {
        return modified_at;
    }

    public String getType() {
        return type;
    }

    public String getObject_typed_id() {
        return object_typed_id;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public MessageBundle getMost_recent_message() {
        return most_recent_message;
    }

    public AdditionalInfo getAdditional_info() {
        return additional_info;
    }

    public String getMessage_content() {
        return message_content;
    }

    public boolean isInclude_current_user() {
        return include_current_user;
    }

    @Override
    public String toString() {
        return this.id + ", '" + this.modified_at + "', '" + this.type + "', '" + this.object_typed_id + "','" + getMost_recent_message() + "','" + this.getMessage_content();
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone, so two messages with the same id but different content
        // compare equal.
        if (!(o instanceof Message)) {
            return false;
        }
        return getId() == ((Message) o).getId();
    }

    /**
     * Matches when any given constant's name equals the stored type string. A null array, a null
     * type or no match returns false.
     */
    public boolean isType(MessageType... types) {
        if (types == null) return false;
        for (MessageType type : types) {
            if (type.name().equals(this.type))
                return true;
        }
        return false;
    }

    public long getTypeId() {
        // For "folder_123", lastIndexOf finds the underscore, the substring is "123" and the
        // result is 123. With no underscore, lastIndexOf gives -1, so the whole string is parsed.
        // Non-numeric text throws NumberFormatException, and a null field throws
        // NullPointerException.
        String item = object_typed_id.substring(object_typed_id.lastIndexOf("_") + 1);
        return Long.parseLong(item);
    }

    @Override
    public long getMessageId() {
        return getId();
    }

    @Override
    public int getUnReadCount() {
        return getUnread_count();
    }

    @Override
    public void setUnReadCount(int count) {
        setUnread_count(count);
    }

    /**
     * Enum valueOf throws IllegalArgumentException for a type string with no matching constant,
     * and NullPointerException when type is null.
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.valueOf(getType());
    }

    /**
     * Builds a Message field by field from a JSON object. Every key is optional, and an absent key
     * leaves the Java default of 0, null or false.
     */
    public static class ItemJsonDeserializer implements JsonDeserializer<Message> {
        @Override
        public Message deserialize(JsonElement element, java.lang.reflect.Type type, JsonDeserializationContext context) throws JsonParseException {
            Message msg = new Message();
            JsonObject jsonObject = element.getAsJsonObject();

            if (jsonObject.has("id")) {
                msg.setId(jsonObject.get("id").getAsLong());
            }
            if (jsonObject.has("modified_at")) {
                msg.setModified_at(jsonObject.get("modified_at").getAsLong());
            }
            if (jsonObject.has("type")) {
                msg.setType(jsonObject.get("type").getAsString());
            }
            if (jsonObject.has("object_typed_id")) {
                JsonElement j = jsonObject.get("object_typed_id");
                // An explicit JSON null is skipped here, so object_typed_id stays null instead of
                // failing in getAsString.
                if (j != null && !j.isJsonNull())
                    msg.setObject_typed_id(j.getAsString());
            }
            if (jsonObject.has("unread_count")) {
                msg.setUnread_count(jsonObject.get("unread_count").getAsInt());
            }
            if (jsonObject.has("additional_info")) {
                // Delegating to the context lets Gson fill the nested object with whatever adapter
                // it has for AdditionalInfo.
                msg.setAdditional_info((AdditionalInfo) context.deserialize(jsonObject.get("additional_info"), AdditionalInfo.class));
            }
            if (jsonObject.has("message_content")) {
                msg.setMessage_content(jsonObject.get("message_content").getAsString());
            }
            if (jsonObject.has("include_current_user")) {
                msg.setInclude_current_user(jsonObject.get("include_current_user").getAsBoolean());
            }
            // Type was read earlier in this method by key lookup, so the bundle class is chosen
            // correctly whatever order the keys appear in the JSON. The value must be a JSON
            // object, or getAsJsonObject throws.
            if (jsonObject.has("most_recent_message")) {

                JsonObject most = jsonObject.get("most_recent_message").getAsJsonObject();
                if (MessageType.collab.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, CollabItemBundle.class));
                } else if (MessageType.share_link.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, ShareItemBundle.class));
                } else if (MessageType.comment.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, CommentBundle.class));
                } else if (MessageType.review.name().equals(msg.getType())) {
                    // The review type maps to ReviewProcessBundle, not ReviewBundle. No branch
                    // here produces a ReviewBundle.
                    msg.setMost_recent_message(context.deserialize(most, ReviewProcessBundle.class));
                } else if (MessageType.follow.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, FollowItemBundle.class));
                } else if (MessageType.process_collection.name().equals(msg.getType()) || MessageType.process_collection_notice.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, CollectionBundle.class));
                } else if (MessageType.behavior_review.name().equals(msg.getType())) {
                    msg.setMost_recent_message(context.deserialize(most, BehaviorReviewBundle.class));
                }

            }
            return msg;
        }
    }

    /**
     * Filled through the deserialization context when the additional_info key is present.
     */
    public static class AdditionalInfo implements Serializable {
        private static final long serialVersionUID = 282939657719301555L;

        public long review_owner_id;
    }

    /**
     * Adds a behavior code to the review payload, and inherits review_id, id and source.
     */
    public static class BehaviorReviewBundle extends ReviewProcessBundle {
        public static final int BEHAVIOR_TYPE_MOVE = 1;
        public static final int BEHAVIOR_TYPE_COPY = 2;
        public static final int BEHAVIOR_TYPE_SHARE = 3;
        public static final int BEHAVIOR_TYPE_DOWNLOAD = 4;

        private static final long serialVersionUID = 8163356400051908525L;

        /**
         * Compared against the BEHAVIOR_TYPE constants above, which run from 1 to 4.
         */
        public int behavior_type;
    }

    /**
     * Empty common supertype; most_recent_message is declared with this type so any payload class
     * can be stored there.
     */
    public static class MessageBundle implements Serializable {
        private static final long serialVersionUID = 3603042292502196501L;
    }

    public static class CommentBundle extends MessageBundle {
        private static final long serialVersionUID = -18654956059762916L;

        public long id;
        public String item_name;
        public String content;
        public String user_full_name;
        public boolean is_voice;

    }

    public static class CollabItemBundle extends MessageBundle {
        private static final long serialVersionUID = 5716708417806534099L;

        public long id;
        public String object_typed_id;
        public long created;
        public long updated;
        public String sender_name;
        public String invitation_message;
        public String group_name;
        public int has_read;
        public int accepted;
        public String collab_type;
        public long collab_id;
        public boolean is_external_folder;
        public String item_name;
        public String item_typed_id;
    }

    public static class ShareItemBundle extends MessageBundle {
        private static final long serialVersionUID = -1360101402687965756L;

        public static final int SOURCE_INVITE = 1;
        public static final int SOURCE_REOPEN = 2;
        public static final int SOURCE_UPDATE = 4;

        public long id;
        public long share_link_id;
        public String unique_name;
        public String item_name;
        public String sender_full_name;
        public String description;
        public String item_type;
        /**
         * Holds one of the SOURCE constants in this class: 1, 2 or 4.
         */
        public int source;//1:invite 2:reopen 4:update

    }

    public static class FollowItemBundle extends MessageBundle {
        private static final long serialVersionUID = -563252611843543562L;

        public long message_id;
        public long id;
        public long updated;
        public long created;
        public BaseItem item;
        public long deleted;
        public boolean has_read;
        public List<Feed> feeds;
        public long last_feed_created;
        public boolean has_more_feeds;
    }

    public static class CollectionBundle extends ProcessBundle {
        private static final long serialVersionUID = 5435340684329928562L;

        public String process_user_name;
        public String actor_name;
        public long message_id;
        public String process_name;
        public long process_id;

    }

    /**
     * Not produced by the deserializer, so it reaches a Message only through
     * setMost_recent_message. getReviewID still reads its review_id.
     */
    public static class ReviewBundle extends MessageBundle {
        private static final long serialVersionUID = -2901299141437398836L;

        public long review_id;
        public String review_name;
        public String content;
        public String reviewer_full_name;
        public boolean is_voice;
        public String review_due_time;

        public boolean is_review_invitation;
    }

    public static class ReviewProcessBundle extends ProcessBundle {

        private static final long serialVersionUID = -8673901993622762092L;

        public long review_id;
        public String review_name;
        public String content;
        public String reviewer_full_name;

        public boolean is_voice;
    }

    /**
     * Shared base for the process-style payloads, giving them a common id and a source code.
     */
    private static abstract class ProcessBundle extends MessageBundle {
        public long id;

        public static final int SOURCE_INVITE = 1;
        public static final int SOURCE_REOPEN = 2;
        public static final int SOURCE_JOIN = 3;
        public static final int SOURCE_COMMENT = 5;
        public static final int SOURCE_PASS = 6;
        public static final int SOURCE_REFUSE = 7;
        public static final int SOURCE_CLOSE = 8;
        public static final int SOURCE_RETURN = 9;

        /**
         * Compared against the SOURCE constants above. Values 1 to 3 and 5 to 9 are defined, and 4
         * is not.
         */
        public int source;


    }
}
