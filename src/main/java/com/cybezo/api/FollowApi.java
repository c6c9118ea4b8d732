package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class FollowApi extends NetApi {

    public static NetParams<DataTypes.SimpleResponse> follow(String typedId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/follow/add")
                .post()
                .bodyParam("typed_id", typedId)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleResponse> unfollow(String typedId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/follow/delete")
                .post()
                .bodyParam("typed_id", typedId)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

}
