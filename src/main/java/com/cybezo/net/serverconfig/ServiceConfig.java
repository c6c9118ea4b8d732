package com.cybezo.net.serverconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.env.EnvManager;
import com.cybezo.ext.env.EnvModel;
import com.cybezo.model.json.JSON;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

public class ServiceConfig {
    private static final String TAG = ServiceConfig.class.getSimpleName();
    private static ServerAddress serverAddress;
    /**
     * 是否设置了动态Host，非空时为true
     */
    public static boolean dynamicHostEnabled;

    /**
     * 初始化静态、动态地址
     */
    public static void init(Context context, String baseUrl, String serverUrl, String rootUrl, String defaultHost) {
        if (!AppDebug.isRelease()) {
            serverAddress = loadDebugAddress(context);
        }
        if (serverAddress == null) {
            serverAddress = new ServerAddress(rootUrl, baseUrl, defaultHost, serverUrl);
        }
        String dynamicHost = StorageProvider.getStorage("user_config").getString("key_dynamic_host");
        dynamicHostEnabled = !TextUtils.isEmpty(dynamicHost);
        serverAddress.setDynamicHost(dynamicHost);
    }

    /**
     * 获取默认Host值
     */
    public static String getHost() {
        return serverAddress.getHost();
    }

    /**
     * 获取优先使用的Host值
     */
    public static String getPreferredHost() {
        if (!TextUtils.isEmpty(serverAddress.getDynamicHost())) {
            return serverAddress.getDynamicHost();
        } else {
            return getHost();
        }
    }

    public static String getRootHost() {
        return serverAddress.getRootHost();
    }

    public static String getServerHost() {
        return !TextUtils.isEmpty(serverAddress.getServerHost()) ? serverAddress.getServerHost() : getRootHost();
    }

    /**
     * 获得基本地址
     */
    public static String getBaseUrl() {
        return serverAddress.getBaseUrl();
    }

    /**
     * 获取分享服务接口地址
     */
    public static String getShareUrl() {
        return new NetUrl(getServerHost()).append("share").build();
    }

    /**
     * 获取文集服务接口地址
     */
    public static String getCollectionUrl() {
        return new NetUrl(getServerHost()).append("collection").build();
    }

    /**
     * 获取协作服务接口地址
     */
    public static String getInviteUrl() {
        return new NetUrl(getServerHost()).append("invite").build();
    }

    /**
     * 获取v1接口地址 文件下载时使用
     */
    public static String getDownloadUrl() {
        return getApiVersionUrl(1) + "/file/download";
    }

    /**
     * 获取ssoLogin节点
     */
    public static String getSsoLoginUrl() {
        return getBaseUrl() + "sso/api/mobile_login";
    }

    /**
     * 获取api接口地址
     */
    public static String getApiUrl() {
        return new NetUrl(getServerHost()).append("api").build();
    }

    /**
     * 获取指定版本的api接口地址
     */
    public static String getApiVersionUrl(int v) {
        return new NetUrl(getServerHost()).append("api/v" + v).build();
    }

    /**
     * 获取root的api接口地址
     */
    public static String getRootApiUrl() {
        return new NetUrl(getRootHost()).append("api").build();
    }

    private static final String DEBUG_PREFS = "debug_env_sp";

    public static void updateDynamicHost(Context context, String dynamicHost) {
        serverAddress.setDynamicHost(dynamicHost);

        Storage storage = StorageProvider.getStorage("user_config");
        if (TextUtils.isEmpty(dynamicHost)) {
            storage.remove("key_dynamic_host");
            dynamicHostEnabled = false;
        } else {
            storage.putString("key_dynamic_host", dynamicHost);
            dynamicHostEnabled = true;
        }
    }

    public static void initDebug(Context context, String defaultHost, String rootUrl, String baseUrl) {
        serverAddress = new ServerAddress(rootUrl, baseUrl, defaultHost, null);
        if (!AppDebug.isRelease())
            saveDebugAddress(context, serverAddress);
    }

    private static void saveDebugAddress(Context context, ServerAddress serverAddress) {
        SharedPreferences sp = context.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("currentServiceAddr", JSON.toJSONString(serverAddress));
        editor.commit();
    }

    /**
     * 加载debug版本环境数据
     */
    private static ServerAddress loadDebugAddress(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(DEBUG_PREFS, Context.MODE_PRIVATE);
            String currentServiceAddr = sp.getString("currentServiceAddr", "");
            ServerAddress serverAddress = JSON.parseObject(currentServiceAddr, ServerAddress.class);
            if (serverAddress != null) {
                EnvModel envModel = EnvManager.INSTANCE.findEnvByUrl(serverAddress.getRootHost());
                if (envModel == null) {
                    EnvManager.INSTANCE.addEnv("custom_name", serverAddress.getRootHost(), serverAddress.getHost());
                    EnvManager.INSTANCE.setCurrentEnv(EnvManager.INSTANCE.findEnvByUrl(serverAddress.getRootHost()));
                } else {
                    EnvManager.INSTANCE.setCurrentEnv(envModel);
                }
            }
            return serverAddress;
        } catch (Exception e) {
            AppDebug.errorWithThrowable(TAG, "init debug local service error", e);
        }
        return null;
    }
}
