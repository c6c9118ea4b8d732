package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class SsoApi extends NetApi {
    /**
     * 统一登出
     */
    public static NetParams<DataTypes.SimpleResponse> logout() {
        return NetParams.builder().baseUrl(ServiceConfig.getBaseUrl())
                .post().path("sso/api/logout").post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 确认登出
     */
    public static NetParams<DataTypes.SimpleResponse> confirmLogout() {
        return NetParams.builder().baseUrl(ServiceConfig.getBaseUrl())
                .post().path("sso/api/confirm_logout").post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 获取验证码状态
     */
    public static NetParams<DataTypes.CaptchaStatusResponse> getCaptchaStatus(long groupId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/captcha/get_pic_captcha_status").get()
                .param("captcha_type", "invite_external_collab_captcha")
                .param("data", groupId)
                .responseType(DataTypes.CaptchaStatusResponse.class)
                .build();
    }

    /**
     * 获取验证码图片地址
     */
    public static String getPicCaptcha(long groupId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/captcha/get_pic_captcha").get()
                .param("captcha_type", "invite_external_collab_captcha")
                .param("data", groupId)
                .responseType(DataTypes.SimpleResponse.class)
                .build().getUrl();
    }
}
