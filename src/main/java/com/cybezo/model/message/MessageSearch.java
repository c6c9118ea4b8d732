package com.cybezo.model.message;

import com.cybezo.model.user.User;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class MessageSearch {

    public static class CollabMessage extends BaseMessage {
        public String id;
        public String doc_type;
        public int message_collab_index;
        public long updated;
        public String message_collab_item_name;
        public String message_collab_sender_name;
        public String message_collab_invitation_message;
        public String message_collab_group_name;
        public long message_collab_id;
        public long message_id;
        public long msg_user_id;
        public Message.CollabItemBundle most_recent_message;


        public long getChildMessageId() {
            return message_collab_index;
        }

        @Override
        public long getMessageId() {
            return message_id;
        }

        @Override
        public long getModified_at() {
            return updated;
        }
    }

    public static class ShareMessage extends BaseMessage {
        public String id;
        public String doc_type;
        public long message_share_link_id;
        public long message_share_link_index;
        public long message_id;

        @Override
        public long getMessageId() {
            return message_id;
        }

        public String message_share_link_description;
        public String message_share_link_item_name;
        public String message_share_link_sender_name;
        public String message_share_link_typed_item_id;


        public long msg_user_id;
        public Message.ShareItemBundle most_recent_message;
    }

    public static class CommentMessage extends BaseMessage {

        public String item_name;
        public String typed_item_id;
        public List<CommentMessageReply> message_comments;

        public long id;

        @Override
        public long getMessageId() {
            return id;
        }

        public Message.CommentBundle most_recent_message;

        public static class CommentMessageReply {
            public long message_comment_index;
            public long message_comment_voice_length;
            public String message_comment_item_name;
            public String message_comment_typed_item_id;
            public String message_comment_content;
            public boolean message_comment_is_voice;
            public String message_comment_user_public_name;
            public String id;
            public long message_comment_id;
            public long message_id;
            public long msg_user_id;
            public String user_full_name;
            public String doc_type;
            public boolean include_current_user;
            public String updated;
        }

    }

    public static class ReviewProcessMessage extends BaseMessage {

        public long id;

        @Override
        public long getMessageId() {
            return id;
        }

        public Message.ReviewProcessBundle most_recent_message;
        public long review_id;

        public Hint message_review;

        public static class Hint {

            public String review_info_name;
            public String review_info_description;
            public String review_info_serial_number_s;
            public String review_info_user_name_ik;
            @Deprecated
            public List<String> review_item_names;
        }

    }

    public static class CollectionMessage extends BaseMessage {


        public long id;

        @Override
        public long getMessageId() {
            return id;
        }

        public Message.CollectionBundle most_recent_message;
        public CollectionHint message_process_collection;

        public static class CollectionHint {

            public String message_process_name_ik;
            public String message_process_serial_number_s;
            public String message_process_description_ik;
            public String message_process_user_name_ik;
        }

    }


    public static class BehaviorReviewMessage extends BaseMessage {

        public long id;

        @Override
        public long getMessageId() {
            return id;
        }

        public Message.BehaviorReviewBundle most_recent_message;
        public long review_id;

        public Hint message_behavior_review;

        public static class Hint {

            public String review_info_name;
            public String review_info_serial_number_s;
            public String review_info_user_name_ik;

        }

    }

    public static class MessageSearchJsonDeserializer implements JsonDeserializer<BaseMessage> {
        @Override
        public BaseMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("type")) {
                String type = jsonObject.get("type").getAsString();
                if (MessageType.review.name().equals(type)) {
                    return context.deserialize(json, ReviewProcessMessage.class);
                } else if (MessageType.share_link.name().equals(type)) {
                    return context.deserialize(json, ShareMessage.class);
                } else if (MessageType.comment.name().equals(type)) {
                    return context.deserialize(json, CommentMessage.class);
                } else if (MessageType.collab.name().equals(type)) {
                    return context.deserialize(json, CollabMessage.class);
                } else if (MessageType.process_collection.name().equals(type) || MessageType.process_collection_notice.name().equals(type)) {
                    return context.deserialize(json, CollectionMessage.class);
                } else if (MessageType.behavior_review.name().equals(type)) {
                    return context.deserialize(json, BehaviorReviewMessage.class);
                }
                return null;
            } else {
                return null;
            }
        }
    }

    public static abstract class BaseMessage implements IMessageBean {
        public boolean important;
        public int unread_count;

        @Override
        public int getUnReadCount() {
            return unread_count;
        }

        @Override
        public void setUnReadCount(int unRead) {
            unread_count = unRead;
        }

        @Override
        public MessageType getMessageType() {
            return MessageType.valueOf(type);
        }

        public String type;
        private long modified_at;

        public long getModified_at() {
            return modified_at;
        }
    }


    public static class ReviewMessage extends BaseMessage {

        public String description;

        public long created_at;
        public String name;
        public long id;

        @Override
        public long getMessageId() {
            return id;
        }

        public long review_id;
        public Long due_time;
        public User inviter;
        public boolean is_complete;
        public boolean need_sign;
        public List<ReviewMessageComment> message_review_comment;
        public List<ReviewMessageInfo> message_review_info;
        public List<ReviewMessageItem> message_review_item;
        public List<ReviewMessageUser> message_review_user;
        public Message.ReviewBundle most_recent_message;

        public static class ReviewMessageInfo {
            public int message_review_info_index;
            public String review_info_name;
            public String review_info_description;
            public String doc_type;
            public String id;
            public long message_id;
            public long msg_user_id;
            public long review_info_due_time;
            public long review_id;
            public String updated;
        }

        public static class ReviewMessageUser {
            public String review_user_name;
            public String doc_type;
            public String id;
            public long review_user_id;
            public int review_user_index;
            public long review_id;
            public long msg_user_id;
            public long message_id;
            public int review_user_sender;
            public String updated;
        }

        public static class ReviewMessageComment {
            public String review_comment_index;
            public String review_comment_content;
            public String review_comment_user_name;
            public String doc_type;
            public String id;
            public long message_id;
            public long msg_user_id;
            public String review_comment_with_mentioned_users;
            public long review_id;
            public String review_comment_user_id;
            public String updated;
            public boolean include_current_user;
        }

        public static class ReviewMessageItem {
            public long review_item_id;
            public String review_item_name;
            public String doc_type;
            public String review_item_type;
            public String id;
            public long message_id;
            public long msg_user_id;
            public int message_review_item_index;
            public long review_id;
            public String updated;
        }
    }
}
