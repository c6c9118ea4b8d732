package com.cybezo.net;

import android.content.Context;

import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.base.BaseHttpCall;

public final class NetworkManager {
    public static String clientKey = "YOUR_CLIENT_KEY";

    public static String getAuthToken() {
        return BaseHttpCall.getAuthToken();
    }


    public static void setAuthToken(String authToken) {
        BaseHttpCall.setAuthToken(authToken);
        NetUtils.refreshAuthToken();
    }

    public static void logout(Context context) {
        NetUtils.clearShareLinkAuth();
        setAuthToken(null);
        SettingProvider.setAuthToken(null, null, 0L);
        CybezoOkHttpClient.clearCookies(context);
    }

    public static void restoreAuthToken() {
        String authToken = getAuthToken();
        if (authToken != null) return;
        String savedToken = SettingProvider.getAuthToken();
        setAuthToken(savedToken);
    }

    public static boolean isLoggedIn() {
        if (SettingProvider.isKeepLoginInState()) {
            setAuthToken(SettingProvider.getAuthToken());
        }
        String authToken = getAuthToken();
        UserInfo user = AppDataCache.getUserInfo();
        return authToken != null && !"".equals(authToken) && user != null;
    }
}
