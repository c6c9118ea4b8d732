// Stand-in for the QDAS SDK's logging and upload helpers (com.qihoo.sdk.report.common): logs to logcat, reads the in-memory record store, and opens no connections.
package com.qihoo.sdk.report.common;

import android.content.Context;
import android.util.Log;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.store.ReportHolder;
import com.qihoo.sdk.report.timer.UploadTimer;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logger2 {
    private static final String TAG = "QHStat.";
    private static final long UPLOAD_INTERVAL = 300;

    private static volatile ExecutorService executor;

    public static void log(String tag, String msg) {
        Log.d(TAG + tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        Log.d(TAG + tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(TAG + tag, msg, t);
    }

    public static String getAppId(Context context) {
        return context == null ? null : Settings.getAppContext(context).getPackageName();
    }

    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (Logger2.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }

    public static void applySamplingPlan(Context context, String samplingPlan) {
        log("Sampling", "plan " + samplingPlan);
    }

    public static boolean isCalledFrom(StackTraceElement[] stackTrace, String className, String methodName) {
        if (stackTrace == null) {
            return false;
        }
        for (StackTraceElement element : stackTrace) {
            if (className.equals(element.getClassName()) && methodName.equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public static String stackTraceOf(Throwable error) {
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static int getReportPolicyMode(Context context) {
        return QHConfig.isRealtimeUpload(context) ? 1 : 0;
    }

    public static long getUploadInterval(Context context, DataUploadLevel level) {
        return UPLOAD_INTERVAL;
    }

    public static boolean canUpload(Context context) {
        return !QHConfig.isUploadDisabled(context) && NetworkUtils.isAvailable(context);
    }

    public static boolean hasAnyData(Context context) {
        ReportDispatcher.isReady(context);
        return !((ReportHolder) ReportHolder.getInstance()).getRecords().isEmpty();
    }

    public static void triggerUpload(Context context, boolean force) {
        if (QHConfig.isUploadDisabled(context)) {
            log("Upload", "upload is off, records stay on the device");
            return;
        }
        UploadTimer.getInstance(context).upload2();
    }

    public static void checkUpload(Context context, boolean force) {
        if (force) {
            triggerUpload(context, true);
        } else {
            ReportDispatcher.applyReportPolicy(context);
        }
    }

    public static String encodeContent(String content) throws UnsupportedEncodingException {
        return URLEncoder.encode(content, "UTF-8");
    }

    public static HttpURLConnection openConnection(String url, String method, String postData, String charset) throws IOException {
        throw new IOException("no data centre to send to: " + method + " " + url);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
