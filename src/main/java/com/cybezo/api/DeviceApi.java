package com.cybezo.api;

import com.cybezo.model.UpdateResponse;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class DeviceApi {
    public static NetParams<UpdateResponse> checkAppVersion(int version_code, String version_name, String md5, String channel) {
        return NetParams.newBuilder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(1).path("/device/version_check").post().field("version_name", version_name).field("version_code",
                version_code).field("channel", channel).field("old_md5", md5).responseType(UpdateResponse.class).build();
    }
}
