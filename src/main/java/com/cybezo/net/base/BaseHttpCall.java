package com.cybezo.net.base;

import android.text.TextUtils;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.Header;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseHttpCall {
    private static int maxServerRetries = 2;
    private static final Object lock = new Object();
    private static boolean refreshing;
    private static String authToken;

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String authToken) {
        BaseHttpCall.authToken = authToken;
    }


    public static ResponseBody requestBody(String url,
                                           RequestBody action,
                                           Header... headers) throws Exception {
        return requestWithRetry(url, action, 0, 0, headers);
    }




    // True when another request has replaced the token that this request was sent with
    private static boolean isTokenChanged(NetworkException e, String oldToken) {
        return e.getExceptionType() == NetExcep.authentication_failed && authToken != null && !oldToken.equals(authToken);
    }

    private static ResponseBody requestWithRetry(String url,
                                                 RequestBody action,
                                                 int retry, int serverRetry, Header... headers) throws Exception {
        try {
            String oldToken = authToken;
            Response response = CybezoOkHttpClient.post2(url,
                    action,
                    TextUtils.isEmpty(oldToken) ? null : new Header("Auth-Token", getAuthToken()),
                    headers);
            if (response == null) {
                throw new NetworkException(NetExcep.unknown);
            }

            ResponseBody responseBody = response.body();
            if (response.code() >= 500) {
                if (serverRetry < maxServerRetries) {
                    return requestWithRetry(url, action, retry + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetExcep.service_error);
                }
            } else if (response.code() == 200) {
                return responseBody;
            } else {
                NetworkException nErr = new NetworkException(responseBody.string());
                if (retry >= 5) {
                    throw nErr;
                } else {
                    NetExcep exceptionType = nErr.getExceptionType();
                    if (exceptionType.in(NetExcep.authentication_failed)) {
                        if (isTokenChanged(nErr, oldToken)) {
                            return requestWithRetry(url, action, retry + 1, serverRetry + 1, headers);
                        } else if (refreshing && refreshAuthToken()) {
                            return requestWithRetry(url, action, retry + 1, serverRetry + 1, headers);
                        }

                    } else if (exceptionType.in(NetExcep.auth_token_expired)) {
                        if (refreshAuthToken()) {
                            return requestWithRetry(url, action, retry + 1, serverRetry + 1, headers);
                        }
                    }
                    throw nErr;
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }

    public static ResponseBody getBody(String url,
                                       Header... headers)
            throws Exception {


        return getResponseWithRetry(url, 0, 0, headers).body();
    }

    public static Response getResponseWithRetry(String url,
                                                int retry, int serverRetry, Header... headers) throws Exception {
        try {
            String oldToken = authToken;
            Response response = CybezoOkHttpClient.get2(url,
                    TextUtils.isEmpty(oldToken) ? null : new Header("Auth-Token", getAuthToken()),
                    headers);
            if (response == null) {
                throw new NetworkException(NetExcep.unknown);
            }
            ResponseBody body = response.body();
            if (response.code() >= 500) {
                if (serverRetry < maxServerRetries) {
                    return getResponseWithRetry(url, retry + 1, serverRetry + 1, headers);
                } else {
                    throw new NetworkException(NetExcep.service_error, response.code());
                }
            } else if (response.code() == 200 || response.code() == 206) {
                return response;
            } else {
                NetworkException nErr = new NetworkException(body.string(), response.code());
                if (retry >= 5) {
                    throw nErr;
                } else {
                    NetExcep exceptionType = nErr.getExceptionType();
                    if (exceptionType.in(NetExcep.authentication_failed)) {
                        if (isTokenChanged(nErr, oldToken)) {
                            return getResponseWithRetry(url, retry + 1, serverRetry + 1, headers);
                        } else if (refreshing && refreshAuthToken()) {
                            return getResponseWithRetry(url, retry + 1, serverRetry + 1, headers);
                        }

                    } else if (exceptionType.in(NetExcep.auth_token_expired) && refreshAuthToken()) {
                        return getResponseWithRetry(url, retry + 1, serverRetry + 1, headers);
                    }
                    throw nErr;
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }


    // Returns true when the token is still valid or has been refreshed with the stored refresh token
    private static boolean refreshAuthToken() {
        boolean isRefreshed = false;
        synchronized (lock) {
            refreshing = true;
            try {
                String refreshToken = SettingProvider.getRefreshToken();

                if (!TextUtils.isEmpty(refreshToken)) {
                    if (SettingProvider.getRefreshTokenExpiresAt() > SystemHelper.currentTime()) {
                        isRefreshed = true;
                    } else {
                        try {
                            NetParams<DataTypes.RefreshTokenBundle> netParams = buildRefreshParams(refreshToken);
                            DataTypes.RefreshTokenBundle tokenBundle = NetEngine.request(netParams).fetch();
                            if (tokenBundle != null) {
                                SettingProvider.setAuthToken(tokenBundle.auth_token, tokenBundle.refresh_token, tokenBundle.expires_at);
                                NetworkManager.setAuthToken(tokenBundle.auth_token);
                                isRefreshed = true;
                            }
                        } catch (Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                    }
                }
            } finally {
                refreshing = false;
            }
        }
        return isRefreshed;
    }


    private static NetParams<DataTypes.RefreshTokenBundle> buildRefreshParams(String refreshToken) {
        return NetParams.builder()
                .path("/user/refresh_auth_token")
                .post()
                .param("refresh_token", refreshToken)
                .responseType(DataTypes.RefreshTokenBundle.class)
                .build();
    }
}
