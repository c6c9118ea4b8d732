/*
 * Debug logger with one tag per instance, a global on/off switch shared by all instances, and
 * named timers. begin stores a start time for a step name; end removes it and, when logging is on,
 * prints the elapsed milliseconds.
 */
package com.cybezo.cv.tools;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Debug {
    /**
     * volatile so a switch made on one thread is seen by others.
     */
    private static volatile boolean enabled = false;

    private final String tag;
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
     * Records even while disabled, so enabling between begin and end still logs; a repeated begin
     * for the same step restarts its timer.
     */
    public void begin(String step) {
        beginTimes.put(step, SystemClock.elapsedRealtime());
    }

    public void end(String step) {
        Long begin = beginTimes.remove(step);
        if (enabled && begin != null) {
            Log.d(tag, step + " 耗时 " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
