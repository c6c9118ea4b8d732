package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.File;

/**
 * 评论相关接口
 */
public class CommentApi {

    /**
     * 获取file评论列表
     *
     * @param itemId  文件id
     * @param sceneId 消息id，小于等于0时不传
     */
    public static NetParams<DataTypes.CommentItemBundle> getFileComments(long itemId, long sceneId) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/file/comments").pathId(itemId)
                .get().param("no_pagination", true);
        if (sceneId > 0) {
            builder.param("message_id", sceneId);
        }
        return builder.responseType(DataTypes.CommentItemBundle.class).build();
    }


    /**
     * 获取folder评论列表
     *
     * @param itemId  文件夹id
     * @param sceneId 消息id，小于等于0时不传
     */
    public static NetParams<DataTypes.CommentItemBundle> getFolderComments(long itemId, long sceneId) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/comments").pathId(itemId)
                .get().param("no_pagination", true);
        if (sceneId > 0) {
            builder.param("message_id", sceneId);
        }
        return builder.responseType(DataTypes.CommentItemBundle.class).build();
    }

    /**
     * 删除评论
     */
    public static NetParams<DataTypes.SimpleResponse> deleteComment(long comment_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/comment/delete").pathId(comment_id)
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 创建评论
     *
     * @param itemId       项目id
     * @param content      评论内容
     * @param sound_path   语音文件的本地完全路径
     * @param voice_length 语音长度
     * @param isFolder     是否为文件夹
     */
    public static NetParams<DataTypes.CreateCommentResponse> createComment(long itemId,
                                                                           String content,
                                                                           String sound_path, long voice_length, boolean isFolder) {
        boolean is_voice = !TextUtils.isEmpty(sound_path);
        NetParams.Post.ParamsBuilder builder = NetParams.builder().path("/comment/create").post()
                .part("item_id", itemId).part("item_type", isFolder ? "folder" : "file")
                .part("content", content == null ? "" : content).part("is_voice", is_voice ? 1 : 0);
        if (is_voice) {
            builder.part("voice_length", "" + voice_length).part("voice_data", new File(sound_path));
        }
        return builder.responseType(DataTypes.CreateCommentResponse.class).build();
    }
}
