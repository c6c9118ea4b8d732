/*
 * A tagged debug logger whose output is switched on or off for every instance by one static flag.
 * It can also time steps on the elapsed-realtime clock.
 */
package com.cybezo.cv.tools;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文档扫描的调试日志：开启后输出日志和各步骤的耗时
 */
public class Debug {
    /**
     * Static, so setEnabled affects every Debug instance.
     */
    private static volatile boolean enabled = false;

    private final String tag;
    /**
     * Keyed by step name, so overlapping runs of the same step overwrite each other's start time.
     */
    private final Map<String, Long> beginTimes = new ConcurrentHashMap<>();

    public Debug(String tag) {
        this.tag = tag;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void log(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 开始计时一个步骤
     */
    public void begin(String step) {
        // Times are recorded even while logging is off, so a step that began before logging was
        // enabled is still reported.
        beginTimes.put(step, SystemClock.elapsedRealtime());
    }

    /**
     * 结束计时并输出耗时
     */
    public void end(String step) {
        // The entry is removed in every case, so each begin is reported at most once; end without
        // a matching begin logs nothing.
        Long begin = beginTimes.remove(step);
        if (enabled && begin != null) {
            Log.d(tag, step + " 耗时 " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
