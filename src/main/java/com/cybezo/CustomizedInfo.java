package com.cybezo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cybezo.ext.AppDebug;

import java.util.HashMap;
import java.util.Set;

public class CustomizedInfo {

    public static String supportedProducts[] = new String[]{
            "fangcloud",
            "decathlon",
            "trcloud",
            "zju",
            "zjnu",
    };
    private static HashMap<String, String> metaData = new HashMap<>();

    public static void loadPackageMetaData(Context context, String packageName) {
        try {
            AppDebug.debug("CustomizedInfo", "=================================>>>>>> init resource for package " + packageName);

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Set<String> keys = info.metaData.keySet();
            for (String key : keys) {
                String value = String.valueOf(info.metaData.get(key)).trim();
                metaData.put(key, value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isHybridMode() {
        String value = metaData.get("IS_HYBRID_MODE");
        return "true".equals(value);
    }

    public static String getLoginUrl() {
        return metaData.get("LOGIN_URL");
    }

    public static String getBaseApiUrl() {
        return metaData.get("BASE_API_URL");
    }

    public static String getProductId() {
        return getMetaData("X_CUSTOM_PRODUCT_ID");
    }

    public static String getLoginProductId() {
        return getMetaData("LOGIN_X_CUSTOM_PRODUCT_ID");
    }

    public static boolean shouldRemoveColleagueOnShare() {
        String value = metaData.get("SHARE_REMOVE_COLLEAGUE");
        return "true".equals(value);
    }

    public static String getMetaData(String key) {
        return metaData.get(key);
    }

    public static String getWxAppId() {
        return getMetaData("WX_APP_ID");
    }

    public static String getQqAppId() {
        return getMetaData("QQ_APP_ID");
    }

    public static String getDingdingAppId() {
        return getMetaData("DINGDING_APP_ID");
    }

    public static String getChannel() {
        return getMetaData("CHANNEL");
    }

    public static boolean isDingdingShareEnabled() {
        return BuildConfig.DINGDING_SHARE_ENABLE;
    }

    public static boolean isQqShareEnabled() {
        return BuildConfig.QQ_SHARE_ENABLE;
    }

    public static boolean isWechatShareEnabled() {
        return BuildConfig.WECHAT_SHARE_ENABLE;
    }
}
