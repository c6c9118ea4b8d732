// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.NetworkUtils: network state from ConnectivityManager and the requested upload level.
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    private static volatile String uploadLevel = "L5";
    private static volatile boolean available;

    public static void setUploadLevel(Context context, String level) {
        uploadLevel = level;
    }

    public static void updateState(Context context) {
        available = isAvailable(context);
        Logger2.log("Network", "available=" + available + ", level=" + uploadLevel);
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
