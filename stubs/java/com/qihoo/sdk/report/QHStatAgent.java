// Stand-in for the 360 QDAS analytics SDK's com.qihoo.sdk.report.QHStatAgent: events, page durations and errors go into the in-memory record store (store.ReportHolder) and the log; nothing is sent.
package com.qihoo.sdk.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.common.Settings;
import com.qihoo.sdk.report.event.EventTracker;
import com.qihoo.sdk.report.store.ReportDispatcher;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public class QHStatAgent {

    public enum DataUploadLevel {
        L5, L9
    }

    public enum SamplingPlan {
        A
    }

    private static volatile boolean initialized;
    private static volatile boolean activityDurationTrack = true;
    private static final Map<Activity, Long> resumeTimes = new WeakHashMap<>();

    public static synchronized void ensureInit(Context context) {
        if (initialized) {
            return;
        }
        Settings.getAppContext(context);
        ReportDispatcher.init(context);
        initialized = true;
        Logger2.log("QHStatAgent", "init appId=" + Logger2.getAppId(context));
    }

    public static void init(Context context) {
        ensureInit(context);
    }

    public static synchronized void onError(Context context) {
        ensureInit(context);
        final Context appContext = Settings.getAppContext(context);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(appContext, previous));
    }

    public static void openActivityDurationTrack(Context context, boolean track) {
        activityDurationTrack = track;
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (Throwable e) {
            return null;
        }
    }

    public static void survivalFeedback(Context context) {
        EventTracker.reportEvent(context, "$survival", null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onEvent(Context context, String eventId) {
        EventTracker.reportEvent(context, eventId, null, null, 1, DataUploadLevel.L5, SamplingPlan.A, null, null);
    }

    public static void onResume(Activity activity) {
        ensureInit(activity);
        synchronized (resumeTimes) {
            resumeTimes.put(activity, System.currentTimeMillis());
        }
    }

    public static void onPause(Activity activity) {
        ensureInit(activity);
        Long resumed;
        synchronized (resumeTimes) {
            resumed = resumeTimes.remove(activity);
        }
        if (!activityDurationTrack || resumed == null) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("page", activity.getClass().getName());
            json.put("start", resumed);
            json.put("duration", now - resumed);
            ReportDispatcher.reportDuration(activity, json, now, DataUploadLevel.L5);
        } catch (Throwable e) {
            Logger2.logError("QHStatAgent", "onPause", e);
        }
    }

    public static void reportError(Context context, String error, String type) {
        ensureInit(context);
        try {
            JSONObject json = new JSONObject();
            json.put("error", error);
            json.put("time", System.currentTimeMillis());
            ReportDispatcher.reportException(context, type, json);
        } catch (Throwable e) {
            Logger2.logError("QHStatAgent", "reportError", e);
        }
    }

    private static final class CrashRecorder implements Thread.UncaughtExceptionHandler {
        private final Context context;
        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(Context context, Thread.UncaughtExceptionHandler previous) {
            this.context = context;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            try {
                reportError(context, Logger2.stackTraceOf(error), "crash");
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
