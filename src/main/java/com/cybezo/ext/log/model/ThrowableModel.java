/*
 * Captures a tag and a throwable together with the creation time in milliseconds, and renders them
 * as one text entry: the tag, the time in brackets, then the full stack trace.
 */
package com.cybezo.ext.log.model;

import android.util.Log;

public class ThrowableModel {
    private final String tag;
    private final Throwable throwable;
    private final long time;

    private ThrowableModel(String tag, Throwable throwable) {
        this.tag = tag;
        this.throwable = throwable;
        this.time = System.currentTimeMillis();
    }

    public static ThrowableModel create(String tag, Throwable throwable) {
        return new ThrowableModel(tag, throwable);
    }

    @Override
    public String toString() {
        return tag + " [" + time + "]: " + Log.getStackTraceString(throwable);
    }
}
