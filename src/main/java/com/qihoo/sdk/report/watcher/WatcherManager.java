package com.qihoo.sdk.report.watcher;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.common.Settings;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程忙
 */
public class WatcherManager {
    private volatile static WatcherManager instance;
    volatile static Context appContext;
    static long maxTime = 30 * 1000;
    private static TargetWatchersMonitor.TargetListener listener;
    private static volatile TargetWatchersMonitor monitor;
    private static ExecutorService executor =
            new ThreadPoolExecutor(0, 1,
                    0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());

    public static WatcherManager getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }

        if (instance == null) {
            synchronized (WatcherManager.class) {
                if (instance == null) {
                    instance = new WatcherManager(context);
                }
            }
        }
        return instance;
    }

    private WatcherManager(Context context) {
        Logger2.log("WatcherHandlerManager", "init");
        monitor = new TargetWatchersMonitor();
        listener = new WatcherHandler();
        if (QHConfig.isDebugMode(context)) {
            maxTime = 5 * 1000;
            monitor.tickScheduler = monitor.new PeriodicScheduler();
        } else {
            monitor.tickScheduler = monitor.new TimeTickScheduler(context);
        }
        monitor.listeners.add(listener);
        monitor.tickScheduler.start();
    }

    public static ExecutorService wrapExecutor(ExecutorService executorService) {
        return ExecutorProxies.wrapExecutor(executorService, monitor);
    }

    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService executorService) {
        return ExecutorProxies.wrapScheduledExecutor(executorService, monitor);
    }

    final static class WatcherHandler implements TargetWatchersMonitor.TargetListener {
        private final Set<Long> keys = new HashSet<>();

        @Override
        public final boolean accepts(WatchedTarget target) {
            return target.tickDuration > maxTime && !keys.contains(target.key().id);
        }

        @Override
        public final void process(final WatchedTarget target) {
            Logger2.log("WatcherHandlerImpl", "process: " + target);
            keys.add(target.key().id);

            if (QHConfig.isReportDisabled(appContext)) {
                return;
            }
            if (QHConfig.isUploadDisabled(appContext)) {
                return;
            }
            if (!Logger2.canUpload(appContext)) {
                return;
            }
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            WatchedTarget watchedTarget = target;
                            JSONObject json = new JSONObject();
                            json.put("enqueueTime", watchedTarget.enqueueTime);
                            json.put("tickTime", watchedTarget.tickDuration);
                            json.put("startTime", watchedTarget.startTime);
                            json.put("info", target.key().toString());
                            StackTraceElement[] callerStack = watchedTarget.callerStack;
                            if (callerStack != null && callerStack.length > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (StackTraceElement stack : callerStack) {
                                    sb.append(stack.toString());
                                    sb.append("\n");
                                }
                                json.put("callerStack", sb.toString());
                            }

                            StackTraceElement[] tickStack = watchedTarget.tickStack;
                            if (tickStack != null && tickStack.length > 0) {
                                StringBuilder sb2 = new StringBuilder();
                                for (StackTraceElement stack : tickStack) {
                                    sb2.append(stack.toString());
                                    sb2.append("\n");
                                }
                                json.put("tickStack", sb2.toString());
                            }
                            json.put("packageName", appContext.getPackageName());
                            json.put("channel", QHStatAgent.getChannel(appContext));
                            json.put("appkey", Logger2.getAppId(appContext));
                            json.put("androidId", Logger2.getAndroidId(appContext));
                            json.put("isDebug", QHConfig.isDebugMode(appContext));
                            json.put("maxTime", maxTime);
                            String content = json.toString();
                            Logger2.log("WatcherHandlerImpl", "jsonData: " + content);
                            final String postData = "p=msdk&content=" + Logger2.encodeContent(content);
                            HttpURLConnection conn = null;
                            try {
                                conn = Logger2.openConnection(Settings.uploadUrl, "POST", postData, "UTF-8");
                                int responseCode = conn.getResponseCode();
                                if (responseCode != 200) {
                                    throw new Exception("upload failed");
                                }
                            } catch (Throwable t) {
                                Logger2.log("WatcherHandlerImpl", "readFromPath", t);
                                throw new Exception(t);
                            } finally {
                                if (conn != null) {
                                    Logger2.closeQuietly(conn.getInputStream());
                                }
                                if (conn != null) {
                                    conn.disconnect();
                                }
                            }
                        } catch (Throwable t) {
                            Logger2.log("WatcherHandlerImpl", "process", t);
                        }
                    }
                });
            } catch (Throwable t) {
                Logger2.log("WatcherHandlerImpl", "", t);
            }

        }

        @Override
        public final void onStopping(WatchedTarget target) {
            Logger2.log("WatcherHandlerImpl", "onTargetStopping: " + target);
            keys.remove(target.key().id);
        }

        @Override
        public final void onStarted(WatchedTarget target) {
            Logger2.log("WatcherHandlerImpl", "onTargetStarted: " + target);
        }

        @Override
        public final void onRegistered(WatchedTarget target) {
            Logger2.log("WatcherHandlerImpl", "onTargetRegistered: " + target);
        }

        @Override
        public final void onReset(WatchedTarget target) {
            Logger2.log("WatcherHandlerImpl", "onTargetReset: " + target);
            keys.remove(target.key().id);
        }
    }

}
