package com.cybezo.api;

import com.cybezo.model.UpdateResponse;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class DeviceApi {
    public static NetParams<UpdateResponse> checkAppVersion(int version_code, String version_name, String md5, String channel) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).apiVersion(1).path("/device/version_check").post().param("version_name", version_name).param("version_code",
                version_code).param("channel", channel).param("old_md5", md5).responseType(UpdateResponse.class).build();
    }
}
