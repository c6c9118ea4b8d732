// Stand-in for the QDAS SDK's com.qihoo.sdk.report.QHConfig: the SDK switches, with uploading off.
package com.qihoo.sdk.report;

import android.content.Context;

public class QHConfig {
    private static boolean debugMode = false;
    private static boolean realtimeUpload = false;
    private static boolean keepAlive = false;
    private static boolean reportDisabled = false;
    private static boolean uploadDisabled = true;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isDebugMode(Context context) {
        return debugMode;
    }

    public static boolean isRealtimeUpload(Context context) {
        return realtimeUpload;
    }

    public static boolean isKeepAlive() {
        return keepAlive;
    }

    public static boolean isReportDisabled(Context context) {
        return reportDisabled;
    }

    public static boolean isUploadDisabled(Context context) {
        return uploadDisabled;
    }
}
