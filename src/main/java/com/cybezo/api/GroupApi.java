package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class GroupApi extends NetApi {

    public static NetParams<DataTypes.GroupListResponse> getGroupList() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/group/group_list").post()
                .bodyParam("no_pagination", true)
                .responseType(DataTypes.GroupListResponse.class)
                .build();
    }

    public static NetParams<DataTypes.GroupMemberListBundle> getGroupMembers(long groupId, boolean isCollaberScance, String queryString, boolean isRealTimePresence) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/group/user_list").post()
                .bodyParam("no_pagination", true)
                .bodyParam("group_id", groupId)
                .bodyParam("include_user_departments_info", isRealTimePresence)
                .bodyParam("from_collab_context",isCollaberScance);
        if (!TextUtils.isEmpty(queryString)) {
            paramsBuilder.bodyParam("search_string", queryString);
        }
        return paramsBuilder.responseType(DataTypes.GroupMemberListBundle.class).build();
    }
}
