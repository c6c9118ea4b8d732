package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetParams;

/**
 * 企业
 */
public class EnterpriseApi {

    /**
     * 获取邀请连接
     */
    public static NetParams<DataTypes.InviteLinkResponse> getInviteLink() {
        return NetParams.builder().path("/enterprise/get_invite_link").get().responseType(DataTypes.InviteLinkResponse.class).build();
    }

    public static NetParams<DataTypes.CollabEnterpriseBundle> getExternalEnterprises() {
        return NetParams.builder().path("/enterprise/get_external_enterprises").get().responseType(DataTypes.CollabEnterpriseBundle.class).build();
    }

    public static NetParams<DataTypes.EnterpriseSettingsBundle> getEnterpriseSettings() {
        return NetParams.builder().path("/enterprise/get_settings").get().responseType(DataTypes.EnterpriseSettingsBundle.class).build();
    }
}
