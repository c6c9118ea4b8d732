/*
 * Builds and holds two static header sets for an OkHttp-based client: a common set with the
 * client-info JSON, product id and user agent, and a share-link set with a token and verification
 * code. init must run first. It builds the user agent, sets up cookies, fills in client info,
 * hands both sets to CybezoOkHttpClient, and then adds the remaining common headers. The
 * share-link set can be filled, cleared or given excluded paths at any time. Two helpers fetch a
 * GET or POST response body as a string.
 */
package com.cybezo.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.net.base.BaseHttpCall;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class NetUtils extends BaseHttpCall {
    public static String clientInfoJson;
    public static String deviceId;
    /**
     * Default value, used until init replaces it with the version, SDK level and build ID.
     */
    public static String userAgent = "OS:Android;";
    public static DynamicHeaders shareLinkHeaders = new DynamicHeaders();
    public static DynamicHeaders commonHeaders = new DynamicHeaders();


    public static void init(Context context) {
        // Built before refreshAuthToken runs at the end of init, because that method copies it
        // into the User-Agent header.
        userAgent = "OS:Android;VERSION:" + SystemHelper.getVersionName(context)
                + ";VERSION.SDK_INT:" + Build.VERSION.SDK_INT
                + ";ID:" + Build.ID + ";";
        CybezoOkHttpClient.initCookies(context);
        initClientInfo(context);
        CybezoOkHttpClient.addDynamicHeaders(commonHeaders);
        CybezoOkHttpClient.addDynamicHeaders(shareLinkHeaders);
        refreshAuthToken();
    }

    public static void initClientInfo(Context context) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("versionNumber", SystemHelper.getVersionName(context));
        info.put("deviceType", "Android");
        info.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        info.put("scale", context.getResources().getDisplayMetrics().density);
        // If URL-encoding throws, the entries from the failing one onward are left out, and the
        // map is still serialized.
        try {
            info.put("brand", URLEncoder.encode(Build.BRAND, "utf-8"));
            info.put("appName", URLEncoder.encode(SystemHelper.getAppName(context), "utf-8"));
            info.put("deviceName", URLEncoder.encode(Build.MODEL, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        info.put("version_check_enabled", false);
        info.put("language", SettingProvider.localeToString(AppDataCache.getLocale()));

        //deviceId
        deviceId = SystemHelper.getDeviceId(context);
        if (deviceId != null) {
            info.put("Device-ID", deviceId);
        }

        clientInfoJson = JSON.toJSONString(info);
        if (clientInfoJson != null) {
            // The old value is removed first, so calling this again leaves only the fresh JSON
            // under this name.
            commonHeaders.removeHeader("cybezo-client-info");
            commonHeaders.addHeader("cybezo-client-info", clientInfoJson);
        }
    }

    /**
     * Adds the product id only when the host is non-empty. User-Agent is added every time.
     */
    public static void refreshAuthToken() {
        if (!TextUtils.isEmpty(ServiceConfig.getHost())) {
            commonHeaders.addHeader("X-Custom-ProductId", ServiceConfig.getHost());
        }
        commonHeaders.addHeader("User-Agent", userAgent);
    }

    public static void setShareLinkAuth(String token, String password) {
        shareLinkHeaders.addHeader("Share-Link-Token", token);
        shareLinkHeaders.addHeader("Share-Link-Verification-Code", password);
    }

    public static void clearShareLinkAuth() {
        shareLinkHeaders.removeHeader("Share-Link-Token");
        shareLinkHeaders.removeHeader("Share-Link-Verification-Code");
    }

    /**
     * True if either header is present, so a set with only a token or only a code still counts.
     */
    public static boolean hasShareLinkAuth() {
        return shareLinkHeaders.hasHeader("Share-Link-Token") || shareLinkHeaders.hasHeader("Share-Link-Verification-Code");
    }

    /**
     * Returns the set's own list, so changes made by the caller reach commonHeaders itself.
     */
    public static List<Header> getCommonHeaders() {
        return commonHeaders.headers;
    }

    /**
     * Only adds the path to the share-link set's exclusions.
     */
    public static void buildRefreshParams(String path) {
        shareLinkHeaders.addExcludedPath(path);
    }

    public static void clearShareLinkExcludedPaths() {
        shareLinkHeaders.clearExcludedPaths();
    }

    /**
     * A null body yields null. Otherwise the body is read, then closed in finally, even if
     * string() throws.
     */
    public static String getString(String url, Set<Header> headers) throws Exception {
        ResponseBody body = getBody(url, headers.toArray(new Header[0]));
        try {
            return body != null ? body.string() : null;
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Same read-and-close handling as getString, for a POST sent through requestBody.
     */
    public static String postString(String url, RequestBody requestBody, Set<Header> headers) throws Exception {
        ResponseBody body = requestBody(url, requestBody, headers.toArray(new Header[0]));
        try {
            return body != null ? body.string() : null;
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }


}
