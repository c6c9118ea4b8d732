/*
 * Builds request descriptions for the message endpoints as static NetParams factories, all rooted
 * at ServiceConfig.getApiUrl(). Each method only sets the HTTP method, path, parameters and
 * response type and returns the built NetParams. Batch operations take varargs ids that toList
 * turns into a list parameter. Optional ids are added only when they are set.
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

/**
 * 消息相关接口
 */
public class MessageApi extends NetApi {

    /**
     * 消息列表
     *
     * @param type 消息类型，all 为全部
     */
    public static NetParams<DataTypes.MessageBundle> getMessages(MessageType type) {
        // A null type is sent as MessageType.all. The enum's name() is the value sent, so
        // MessageType.all becomes "all".
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/list").get()
                .param("type", (type == null ? MessageType.all : type).name())
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * 单条消息，most_recent_message 为 childId 对应的子消息
     *
     * @param messageId 消息（会话）id
     * @param childId   子消息id，小于等于0时不传
     */
    public static NetParams<Message> getMessage(long messageId, long childId) {
        // The message id goes in through pathId, not as a query parameter.
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/info").pathId(messageId).get();
        // A childId of 0 or below sends no child_id at all.
        if (childId > 0) {
            builder.param("child_id", childId);
        }
        return builder.responseType(Message.class).build();
    }

    /**
     * 标记消息已读，返回更新后的消息与未读总数
     */
    public static NetParams<DataTypes.MessageBundle> markRead(long... messageIds) {
        // With no ids passed, varargs give an empty array, and message_ids is sent as an empty
        // list.
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_read").post()
                .param("message_ids", toList(messageIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * 删除消息，返回未读总数
     */
    public static NetParams<DataTypes.MessageBundle> deleteMessages(long... messageIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete").post()
                .param("message_ids", toList(messageIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * 标记子消息（协作邀请、关注动态）已读，返回所属消息与未读总数
     */
    public static NetParams<DataTypes.MessageBundle> markChildRead(long... childIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/mark_child_read").post()
                .param("child_ids", toList(childIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * 删除子消息，返回所属消息与未读总数
     */
    public static NetParams<DataTypes.MessageBundle> deleteChildMessages(long... childIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/delete_child").post()
                .param("child_ids", toList(childIds))
                .responseType(DataTypes.MessageBundle.class).build();
    }

    /**
     * 协作邀请消息
     *
     * @param messageId 协作消息id
     * @param childId   只取这一条邀请，为null时分页取全部
     */
    public static NetParams<DataTypes.CollabMsgBundle> getCollabMessages(long messageId, Long childId, int page) {
        // page_number is always sent, even when childId limits the result to one invitation.
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/collab_messages").pathId(messageId)
                .get().param("page_number", page);
        if (childId != null) {
            builder.param("child_id", childId);
        }
        return builder.responseType(DataTypes.CollabMsgBundle.class).build();
    }

    /**
     * 接受协作邀请
     */
    public static NetParams<DataTypes.SimpleResponse> acceptCollab(long collabId) {
        // The id here is a collaboration id for /collab/accept, not a message id.
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/accept").post()
                .param("collab_id", collabId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 关注消息的动态列表
     *
     * @param messageId 关注消息id
     * @param childId   只取这一条动态，为null时分页取全部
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
     * 消息搜索
     *
     * @param scope 消息类型，all 为全部
     */
    public static NetParams<DataTypes.MessageSearchResponse> searchMessages(String query, String scope, int page) {
        // query and scope are passed as given, with no null defaulting, unlike the type in
        // getMessages.
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/message/search").get()
                .param("query_words", query).param("type", scope).param("page_number", page)
                .responseType(DataTypes.MessageSearchResponse.class).build();
    }

    /**
     * Boxes each id, keeping order and duplicates; for example, (3, 3, 7) becomes [3, 3, 7]. A
     * null array gives an empty list.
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
