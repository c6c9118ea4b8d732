/*
 * Records a custom analytics event. reportEvent checks the permission and sampling settings,
 * builds the event, hands it to ReportDispatcher and may start an immediate upload. getExecutor
 * lazily creates one single-thread executor, wrapped by WatcherManager, for use anywhere in the
 * process. Errors raised inside the reporting steps are caught, may be reported as SDK errors, and
 * are then logged.
 */
package com.qihoo.sdk.report.event;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.sdk.report.AbTestTag;
import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.QHStatAgent.SamplingPlan;
import com.qihoo.sdk.report.common.EventBuilder;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.common.HeaderUtils;
import com.qihoo.sdk.report.common.NetworkUtils;
import com.qihoo.sdk.report.common.Settings;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.watcher.WatcherManager;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义事件的启动点
 */
public class EventTracker {
    /**
     * This is volatile so that threads skipping the lock in getExecutor see a fully built
     * executor.
     */
    private static volatile ExecutorService executor;

    public static ThreadLocal<Bundle> threadBundle = new ThreadLocal<>();


    public static ExecutorService getExecutor(Context context) {
        ExecutorService service;
        // This uses double-checked locking: only the first callers take the lock, and the local
        // copy means the field is read once per check.
        if ((service = executor) == null) {
            synchronized (EventTracker.class) {
                if ((service = executor) == null) {
                    WatcherManager.getInstance(context);
                    // With a single thread, submitted tasks run one at a time in submission order.
                    executor = service = WatcherManager.wrapExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }

        return service;
    }

    public static void reportEvent(Context context, String eventId, String label, Map<String, Object> attributes, int count, DataUploadLevel dataUploadLevel, SamplingPlan samplingPlan, String extra, AbTestTag abTestTag) {
        Logger2.log("Event", "onEvent:" + eventId + ",DataUploadLevel:" + dataUploadLevel.name());
        QHStatAgent.ensureInit(context);
        Context appContext = Settings.getAppContext(context);
        boolean isActivity = context instanceof Activity;
        boolean isService = !isActivity && context instanceof Service;
        // The stack trace is captured only for contexts that are neither an Activity nor a
        // Service. For Activity callers it stays null when it is passed to isCalledFrom.
        StackTraceElement[] stackTrace = null;
        if (!isActivity && !isService) {
            stackTrace = Thread.currentThread().getStackTrace();
        }

        // The time is taken before the permission and sampling checks, so it reflects when the
        // call was made.
        long eventTime = System.currentTimeMillis();

        try {
            Logger2.applySamplingPlan(context, samplingPlan.name());
            // Event ids starting with "$" skip the permission check and are reported even when bit
            // 16 is not enabled.
            if (!Settings.getPermissions(appContext).isEnabled(16) && !eventId.startsWith("$")) {
                Logger2.warn("Event", "Qdas SDK  没有开通'自定义事件'权限，如需开通，请联系数据中心");
            } else {
                boolean shouldReport;
                if (!(shouldReport = Settings.shouldReport(appContext, samplingPlan.name()))) {
                    Logger2.warn("Event", "Qdas SDK  '自定义事件'设置了'采样'，如有问题，请联系数据中心");
                } else {
                    Logger2.log("Event", "SamplingPlan:" + samplingPlan.name() + ",shouldReport:" + shouldReport);
                    // Only a Service caller or a call through QHStatAgent.onEvent counts as direct
                    HeaderUtils.setDirectCall(appContext, isService || Logger2.isCalledFrom(stackTrace, QHStatAgent.class.getName(), "onEvent"));
                    ReportDispatcher.reportEvent(appContext, EventBuilder.build(appContext, eventId, label, attributes, count, extra, abTestTag, eventTime), true
                            , dataUploadLevel);
                    // && binds tighter than ||. L9 always uploads, while any other level uploads
                    // only when realtime upload is on and canUpload allows it.
                    if (dataUploadLevel == DataUploadLevel.L9 || QHConfig.isRealtimeUpload(appContext) && Logger2.canUpload(appContext)) {
                        NetworkUtils.setUploadLevel(appContext, "L9");
                        Logger2.triggerUpload(appContext, true);
                    }

                }
            }
        } catch (Throwable error) {
            // This nested try keeps a failure in error reporting or logging from escaping
            // reportEvent.
            try {
                if (Logger2.hasFlag(Settings.getErrorReportFlags(), 2)) {
                    QHStatAgent.reportError(appContext, Logger2.stackTraceOf(error), "dcsdk");
                }

                Logger2.logError("Event", "", error);
            } catch (Throwable ignored) {
            }
        }
    }
}
