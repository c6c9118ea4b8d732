/*
 * Keeps a bounded, timestamped in-memory trail of log lines. On report it writes the throwable's
 * stack trace followed by that trail to a file in the app cache. init must run before report
 * writes anything, though logging to the trail works without it.
 */
package com.cybezo.ext.log;

import android.content.Context;
import android.util.Log;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.log.model.ThrowableModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class Witness {
    private static final String TAG = "Witness";
    private static final int MAX_TRAIL_SIZE = 100;
    private static final long MAX_FILE_SIZE = 1024 * 1024;
    /**
     * Guarded by synchronizing on itself; it holds at most MAX_TRAIL_SIZE lines, oldest first.
     */
    private static final LinkedList<String> trail = new LinkedList<>();
    private static File reportFile;

    public static void init(Context context) {
        reportFile = new File(context.getApplicationContext().getCacheDir(), "witness.log");
    }

    public static void log(String tag, String msg) {
        AppDebug.debug(tag, msg);
        append(tag + ": " + msg);
    }

    public static void log(ThrowableModel model) {
        append(model.toString());
    }

    public static void report(Throwable throwable) {
        AppDebug.errorWithThrowable(TAG, "report", throwable);
        // Without init, the report goes only to AppDebug.
        if (reportFile == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("==== ").append(formatTime()).append('\n');
        builder.append(Log.getStackTraceString(throwable));
        synchronized (trail) {
            for (String line : trail) {
                builder.append(line).append('\n');
            }
        }
        FileWriter writer = null;
        try {
            // The writer appends while the file is under 1 MiB. Once the file reaches that size,
            // it is truncated and starts over with this report.
            writer = new FileWriter(reportFile, reportFile.length() < MAX_FILE_SIZE);
            writer.write(builder.toString());
        } catch (IOException e) {
            AppDebug.errorWithThrowable(TAG, "write report failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void append(String line) {
        synchronized (trail) {
            // Adding the 101st line evicts the oldest, so 100 remain.
            trail.add(formatTime() + " " + line);
            if (trail.size() > MAX_TRAIL_SIZE) {
                trail.removeFirst();
            }
        }
    }

    private static String formatTime() {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe, between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
