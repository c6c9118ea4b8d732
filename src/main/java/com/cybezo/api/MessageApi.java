/*
 * Static factories that describe message requests as NetParams. Each one sets the base URL from
 * ServiceConfig, a path, GET or POST, its parameters and the class the response is parsed into.
 * Listing, detail, paging and search use GET, while mark-read, delete and accept use POST. Id
 * lists are converted by toList first.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

public class MessageApi extends NetApi {

    /**
     * A null type falls back to MessageType.all, and the enum constant's name is sent as "type".
     */
    public static NetParams<DataTypes.MessageBundle> getMessages(MessageType type) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/list").get()
                .param("type", (type == null ? MessageType.all : type).name())
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * messageId goes into the path; child_id is added only when positive, so 0 or a negative value
     * omits it.
     */
    public static NetParams<Message> getMessage(long messageId, long childId) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/info").pathId(messageId).get();
        if (childId > 0) {
            builder.param("child_id", childId);
        }
        return builder.responseType(Message.class).build();
    }

    /**
     * The varargs ids are sent as a List<Long> under message_ids; calling with no ids sends an
     * empty list. The delete and child variants below follow the same pattern.
     */
    public static NetParams<DataTypes.MessageBundle> markRead(long... messageIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_read").post()
                .param("message_ids", toList(messageIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    public static NetParams<DataTypes.MessageBundle> deleteMessages(long... messageIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete").post()
                .param("message_ids", toList(messageIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    public static NetParams<DataTypes.MessageBundle> markChildRead(long... childIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_child_read").post()
                .param("child_ids", toList(childIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    public static NetParams<DataTypes.MessageBundle> deleteChildMessages(long... childIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete_child").post()
                .param("child_ids", toList(childIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * Here child_id is a nullable Long and is left out only when null, unlike getMessage where 0
     * leaves it out; page is sent as page_number without checks.
     */
    public static NetParams<DataTypes.CollabMsgBundle> getCollabMessages(long messageId, Long childId, int page) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/collab_messages").pathId(messageId)
                .get().param("page_number", page);
        if (childId != null) {
            builder.param("child_id", childId);
        }
        return builder.responseType(DataTypes.CollabMsgBundle.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> acceptCollab(long collabId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/accept").post()
                .param("collab_id", collabId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Same shape as getCollabMessages, but on the follow_messages path and parsed as
     * FollowChildListResponse.
     */
    public static NetParams<DataTypes.FollowChildListResponse> getFollowChildList(long messageId, Long childId, int page) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/follow_messages").pathId(messageId)
                .get().param("page_number", page);
        if (childId != null) {
            builder.param("child_id", childId);
        }
        return builder.responseType(DataTypes.FollowChildListResponse.class).build();
    }

    /**
     * query, scope and page are passed as given; scope fills the same "type" parameter that
     * getMessages sends as an enum name.
     */
    public static NetParams<DataTypes.MessageSearchResponse> searchMessages(String query, String scope, int page) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/search").get()
                .param("query_words", query).param("type", scope).param("page_number", page)
                .responseType(DataTypes.MessageSearchResponse.class).build();
    }

    /**
     * Boxes each id in order and keeps duplicates. A null array, possible when null is passed
     * explicitly to varargs, gives an empty list.
     */
    private static List<Long> toList(long... ids) {
        List<Long> list = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }
}
