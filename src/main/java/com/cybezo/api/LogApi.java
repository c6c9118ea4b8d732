package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.Map;

public class LogApi extends NetApi {

    public static NetParams<DataTypes.SimpleResponse> postLogAction(String uuid, String type, String typedId,  Map<String, Object> additionalInfo) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/log/action")
                .post()
                .bodyParam("uuid", uuid)
                .bodyParam("typed_id", typedId)
                .bodyParam("action", type);
        if(additionalInfo!=null) {
            paramsBuilder.bodyParam("additional_info", additionalInfo);
        }

        return paramsBuilder.responseType(DataTypes.SimpleResponse.class)
                .build();
    }

}
