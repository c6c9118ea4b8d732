package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.config.ControlFlag;

import org.json.JSONObject;

/**
 * 提供内部存储录入
 */
public final class ReportDispatcher {

    public static ReportSink sink;

    public static void init(Context context) {
        ReportHolder.init(context);
        sink = ReportHolder.getInstance();
    }

    public static boolean isInitialized() {
        return sink != null;
    }

    public static void reportDuration(Context context,
                                      JSONObject json, long millis, DataUploadLevel dataUploadLevel) {
        if (sink == null) {
            init(context);
        }

        String appId = Logger2.getAppId(context);

        sink.reportAtTime(context, appId, json, millis, dataUploadLevel);
    }

    public static void reportEvent(Context context, JSONObject json, boolean needReport, DataUploadLevel dataUploadLevel) {

        if (sink == null) {
            init(context);
        }

        String appId = Logger2.getAppId(context);

        sink.reportTyped(context, appId, "event", json, dataUploadLevel);

        if (needReport) {
            applyReportPolicy(context);
        }
    }

    public static void reportException(Context context, String type, JSONObject json) {

        if (sink == null) {
            init(context);
        }

        String appId = Logger2.getAppId(context);

        sink.reportException(context, appId, "exception", type, json, DataUploadLevel.L5);

        applyReportPolicy(context);
    }

    public static void reportTerminate(Context context, JSONObject json) {
        if (sink == null) {
            init(context);
        }

        String appId = Logger2.getAppId(context);

        sink.reportTyped(context, appId, "terminate", json, DataUploadLevel.L5);
    }

    public static boolean checkPolicy(Context context) {

        if (sink == null) {
            init(context);
        }

        return sink.checkPolicy(context);

    }

    public static boolean isReady(Context context) {

        if (sink == null) {
            init(context);
        }

        return sink.isInitialized();

    }

    public static void putString(Context appCon, String aValue, String bValue) {
        if (sink == null) {
            init(appCon);
        }

        sink.putString(appCon, aValue, bValue);

    }

    public static void setControlFlag(Context appCon, String appId, ControlFlag flag) {
        if (sink == null) {
            init(appCon);
        }

        sink.setControlFlag(appCon, appId, flag);
    }

    public static void applyReportPolicy(Context context) {

        try {
            int mode = Logger2.getReportPolicyMode(context);
            Logger2.log("QHStore", "getReportPolicyMode=" + mode);
            if (mode == 1) {
                Logger2.triggerUpload(context, false);
            }
        } catch (Throwable e) {
            Logger2.logError("QHStore", "", e);
        }
    }

}
