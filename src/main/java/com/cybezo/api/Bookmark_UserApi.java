package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

/**
 * 个人通讯录 相关接口
 */
public class Bookmark_UserApi {


    /**
     * 将一个用户添加到个人通讯录
     *
     * @param user_id 用户id
     */
    public static NetParams<DataTypes.SimpleResponse> addBookmarkUser(long user_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/add").post()
                .param("user_id", user_id).responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 从个人通讯录中删除一个用户
     *
     * @param user_id 用户id
     */
    public static NetParams<DataTypes.SimpleResponse> deleteBookmarkUser(long user_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/delete").post()
                .param("user_id", user_id).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.UserMarkedListResponse> getUserMarkedList() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/bookmark_user/get_list")
                .get().responseType(DataTypes.UserMarkedListResponse.class).build();
    }
}
