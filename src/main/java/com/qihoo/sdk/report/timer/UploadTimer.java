/*
 * Drives periodic report uploading on a single scheduled thread and runs each upload on a separate
 * executor. start() creates the scheduler and calls updateInterval(), which works out the first
 * delay from the last recorded tick and schedules a repeating task. Each tick re-reads the
 * interval, reschedules if it changed, then calls upload2(). upload2() holds a file lock while it
 * flushes the report sink and the network queue. stop() is called on network loss, on a policy
 * check or on too long a first delay; it cancels the tick, shuts both executors down and notifies
 * the listener.
 */
package com.qihoo.sdk.report.timer;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.FileLock2;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.common.NetworkMonitor2;
import com.qihoo.sdk.report.common.NetworkUtils;
import com.qihoo.sdk.report.common.Persist;
import com.qihoo.sdk.report.common.Settings;
import com.qihoo.sdk.report.network.NetworkFlusher;
import com.qihoo.sdk.report.store.ReportDispatcher;
import com.qihoo.sdk.report.watcher.WatcherManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 上报状态控制
 */
public final class UploadTimer {

    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static UploadTimer instance = null;
    final Context appContext;
    long interval; //上报周期，单位秒
    /**
     * Caps the extra flush rounds inside one upload run.
     */
    private final int maxRetry = 3;    // 上报重试最大尝试次数
    /**
     * Incremented by the do-while condition in upload2 on each extra round; the shown code never
     * resets it.
     */
    public int retryCount;        // 上报重试尝试次数
    /**
     * Starts true, so the first upload flushes even when no data is pending; upload2 clears it in
     * a finally block after its first locked run.
     */
    boolean forceUpload;    // 强制上报
    //最大延迟时间（秒），首次触发时间超过最大延迟时间则停止定时器
    private long maxDelay = 30L;
    private long initialInterval = 0L;
    public long uploadCount = 0;
    private ScheduledExecutorService timerExecutor;
    private ScheduledFuture timerFuture;
    private ExecutorService uploadExecutor;
    private Future<?> uploadFuture;
    /**
     * Starts true, so the first start() call goes ahead; start() returns early while this is
     * false.
     */
    private boolean stopped = true;
    public TimerListener listener;
    // 如有tick，lastTickTime 不为0
    long lastTickTime; //当前时间 System.currentTimeMillis()

    private UploadTimer(Context context) {
        this.forceUpload = true;

        this.retryCount = 0;
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any one component.
        this.appContext = context.getApplicationContext();
        NetworkMonitor2.register(appContext, new NetworkMonitor2.NetworkListener() {
            @Override
            public void onConnected(boolean is4G, int netLevel) {

            }

            @Override
            public void onChanged(boolean is4G, int netLevel) {

            }

            @Override
            public void onDisconnected() {
                // On disconnect without keep-alive, a separate thread waits one second and then
                // stops the timer, so the callback thread is not blocked.
                if (!QHConfig.isKeepAlive()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                UploadTimer.this.stop();
                            } catch (Exception ignored) {
                            }
                        }
                    }).start();
                }
            }
        });

        this.maxDelay = Settings.getMaxDelay(context);
    }

    //获取已初始化的UploadTimer-Instance
    public synchronized static UploadTimer getInstance(Context context) {
        if (instance == null) {
            instance = new UploadTimer(context);
        }
        return instance;
    }

    /**
     * Requires start() to have created timerExecutor first, since the positive-interval branch
     * schedules on it directly.
     */
    final void updateInterval(final long interval) {
        Logger2.log("Timer", "上报间隔已由" + this.interval + "变更为：" + interval + "秒");

        this.interval = interval;

        //当上报间隔变更时取消现有定时器，重新设置定时器
        if (timerFuture != null && !timerFuture.isCancelled()) {
            // cancel(false) lets a tick that is already running finish; this matters because the
            // tick itself calls updateInterval to reschedule.
            timerFuture.cancel(false);
        }
        if (interval > 0) {
            //首次需要触发时间
            //当前时间
            long currentTime = System.currentTimeMillis();
            //读取上次触发upload时间
            long lastTickTime = readLastTickTime(interval);

            //上次触发上报时间跟当前时间差/秒
            long timeSpan = Math.abs(currentTime - lastTickTime) / 1000;
            // Example: interval 60 and the last tick 20 s ago give timeSpan 20 and firstTime 40. A
            // tick 90 s ago gives firstTime 0, an immediate first run.
            long firstTime;
            if (interval > timeSpan) {
                firstTime = interval - timeSpan;
            } else {
                firstTime = 0;
            }

            Logger2.log("Timer", "ConnectionTimer interval:" + interval + ",FirstTime:" + firstTime + ",span:" + timeSpan + ",last:" + lastTickTime);

            // With maxDelay 30, the firstTime of 40 above stops the timer instead of scheduling a
            // distant first tick.
            if (firstTime > maxDelay) {
                //超过最大延迟时间则停止定时器
                stop();
                return;
            }

            timerFuture = timerExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    UploadTimer timer = UploadTimer.this;
                    // 上报间隔发生变化时重新设置定时器
                    try {
                        // Re-reads the interval on every tick, so a changed value cancels this
                        // schedule and builds a new one before the upload runs.
                        long newInterval = Logger2.getUploadInterval(timer.appContext, QHStatAgent.DataUploadLevel.L5);

                        Logger2.log("Timer", "当前网络上报间隔为:" + timer.interval + ",应为:" + newInterval);

                        if (newInterval != timer.interval) {
                            timer.updateInterval(newInterval);
                        }
                    } catch (Exception ex) {
                        Logger2.logError("Timer", "", ex);
                    }
                    Logger2.log("Timer", "tick 触发上报");
                    timer.upload2();
                }
            }, firstTime, interval, TimeUnit.SECONDS);
        } else {
            //停止原有上报。
            if (timerExecutor != null)
                timerExecutor.shutdown();

            if (uploadExecutor != null)
                uploadExecutor.shutdown();

            // This branch shuts the executors down without calling the listener, unlike stop().
            stopped = true;
        }
    }

    public final synchronized void start(long uploadInterval) {
        Logger2.log("Timer", "start 定时器 times: " + uploadInterval);

        if (!stopped) return;
        stopped = false;

        // Counts upload2 calls since this start, including calls skipped because an upload was
        // still running.
        uploadCount = 0;
        // 开启调试模式则立即上报
        initialInterval = QHConfig.isDebugMode() ? 1l : uploadInterval;
        // A stopped timer has a shut-down executor, so restarting needs a fresh one.
        if (timerExecutor == null || timerExecutor.isShutdown()) {
            WatcherManager.getInstance(appContext);
            timerExecutor = WatcherManager.wrapScheduledExecutor(Executors.newSingleThreadScheduledExecutor());

        }
        updateInterval(Logger2.getUploadInterval(appContext, QHStatAgent.DataUploadLevel.L5));
    }

    public final void stop() {
        if (timerFuture != null && !timerFuture.isCancelled()) {
            // cancel(true) interrupts a tick that is in progress, unlike the non-interrupting
            // cancel used when rescheduling.
            timerFuture.cancel(true);
        }

        if (timerExecutor != null && !timerExecutor.isShutdown()) {
            timerExecutor.shutdown();
        }

        if (uploadExecutor != null && !uploadExecutor.isShutdown())
            uploadExecutor.shutdown();

        // The listener hears only a running-to-stopped change, so repeated stop() calls notify it
        // once.
        if (listener != null && !stopped) {
            listener.onStop();
        }
        stopped = true;
        Logger2.log("Timer", "stoped 定时器");
    }

    //读取上次触发上报时间
    private long readLastTickTime(long interval) {
        //非调试模式直接返回内存中的时间
        if (QHConfig.isDebugMode()) {
            //当前时间
            long currentTime = System.currentTimeMillis();
            //读取内存中上次触发时间
            long lastTickTime = this.lastTickTime;

            //当前时间和上次触发时间的间隔
            long timeSpan = Math.abs(currentTime - lastTickTime) / 1000;

            //距下次触发的时间不超过最大延迟时间时才读取保存的时间
            long calculateTime;
            // Same delay calculation as updateInterval, done on the in-memory time to decide
            // whether the persisted value is worth reading.
            if (interval > timeSpan) {
                calculateTime = interval - timeSpan;
            } else {
                calculateTime = 0;
            }

            if (calculateTime <= maxDelay) {
                try {
                    // The persisted "tick" file is written by upload2 after each successful lock,
                    // so it holds the last real upload time.
                    String key = Settings.getFilePath(appContext, "tick");
                    String value = Persist.read(key);
                    Logger2.log("Timer", "get lastTickTime:" + value);
                    if (!TextUtils.isEmpty(value)) {
                        this.lastTickTime = Long.parseLong(value);
                    }
                } catch (Exception ex) {
                    Logger2.logError("Timer", "", ex);
                }
            }
        }
        // Outside debug mode this is the in-memory time, 0 before any tick, which makes timeSpan
        // large and firstTime 0.
        return this.lastTickTime;
    }

    // 上报接口 & 立即上报接口
    public final synchronized void upload2() {
        Logger2.log("Timer", "call method upload()");
        uploadCount++;

        // Only one upload task is in flight at a time; a call made while one is running only logs
        // and returns.
        if (uploadFuture == null || uploadFuture.isDone()) {
            if (uploadExecutor == null || uploadExecutor.isShutdown()) {
                WatcherManager.getInstance(appContext);
                uploadExecutor = WatcherManager.wrapExecutor(Logger2.getExecutor());
            }

            String key4Lock = "report";
            uploadFuture = uploadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // A true policy result stops the whole timer, not just this run.
                    if (ReportDispatcher.checkPolicy(appContext)) {
                        stop();
                        return;
                    }
                    FileLock2 lock4Report = null;
                    try {
                        Logger2.log("Timer", "try upload data");
                        lock4Report = FileLock2.open(appContext, key4Lock);
                        // tryLock does not wait, so if the "report" lock is held elsewhere this
                        // run skips the flush.
                        if (lock4Report.tryLock()) {
                            Logger2.log("Timer", "upload");
                            // The tick time is recorded and persisted before flushing, so a failed
                            // flush still counts as a tick for the next first-delay calculation.
                            lastTickTime = System.currentTimeMillis();
                            Logger2.log("Timer", "update lastTickTime:" + lastTickTime);
                            Persist.write(Settings.getFilePath(appContext, "tick"), String.valueOf(lastTickTime));

                            try {
                                // 有待上报数据或强制上报时上报，网络可用且仍有数据时重试
                                if ((Logger2.hasAnyData(appContext) || forceUpload)) {
                                    // The loop flushes once, then repeats while retries remain,
                                    // the network is available and data is still pending. With
                                    // retryCount at 0 it flushes at most four times, because the
                                    // post-increment moves retryCount to 1, 2 and 3 and the loop
                                    // ends at 3 < 3.
                                    do {
                                        NetworkUtils.updateState(appContext);
                                        // The sink is created on demand, because the first upload
                                        // can run before the dispatcher has been set up.
                                        if (ReportDispatcher.sink == null) {
                                            ReportDispatcher.init(appContext);
                                        }
                                        ReportDispatcher.sink.flush();
                                        NetworkFlusher.flush();
                                    } while ((retryCount < maxRetry) && NetworkUtils.isAvailable(appContext) && Logger2.hasAnyData(appContext) && (retryCount++) != -1);
                                }
                            } catch (Throwable ignored) {
                                Logger2.logError("Timer", "", ignored);
                            } finally {
                                forceUpload = false;
                            }
                        } else {
                            Logger2.log("Timer", "locked");
                        }
                    } catch (Throwable ignored) {
                        Logger2.logError("Timer", "", ignored);
                    } finally {
                        // The lock is released and closed on every exit path, including when
                        // flushing throws.
                        if (lock4Report != null) {
                            try {
                                lock4Report.unlock();
                                lock4Report.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
        } else {
            Logger2.log("Timer", "now is uploading data");
        }
    }

    /**
     * Lets the owner react when the timer moves from running to stopped.
     */
    public interface TimerListener {
        void onStop();
    }
}
