package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

/**
 * 认证api
 * 用于登录及短信验证码
 */
public class AuthApi extends NetApi {

    /**
     * 通过应用授权码登录
     */
    public static NetParams<DataTypes.LoginResponse> openApiLogin(String apiKey,
                                                                  String auth_key, String client_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getBaseUrl()).withoutToken().path("/auth/openapi_login").get()
                .param("api_key", apiKey).param("auth_key", auth_key).param("client_id", client_id)
                .responseType(DataTypes.LoginResponse.class).build();
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号码
     */
    public static NetParams<DataTypes.SimpleResponse> sendCaptcha(String phone) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/captcha/captcha_send").post()
                .param("phone", phone).param("message_type", "txt").param("sms_captcha_type", "verify_id_card_captcha")
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 校验短信验证码
     *
     * @param phone 手机号码
     * @param code  短信验证码
     */
    public static NetParams<DataTypes.SimpleResponse> checkCaptcha(String phone, String code) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/captcha/captcha_check").post()
                .param("phone", phone).param("sms_captcha_type", "verify_id_card_captcha").param("sms_captcha_code", code)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

}
