/*
 * Helpers for checking file names, formatting times and sizes, converting seconds and days to
 * epoch milliseconds, and writing a bitmap to disk as a JPEG. All methods are static and keep no
 * state, so they can be called in any order.
 */
package com.cybezo.ext.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Matches any one of backslash, slash, question mark, colon, asterisk, double quote,
     * greater-than, less-than or vertical bar.
     */
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[\\\\/?:*\"><|]");
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static boolean isValidFileName(String name) {
        // A null name is rejected; any other name passes only if no forbidden character occurs
        // anywhere in it, so an empty string passes.
        return name != null && !INVALID_NAME_CHARS.matcher(name).find();
    }

    public static String formatTime(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; the
        // output follows the device locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatSize(long size, String unlimitedText) {
        // Any negative size means no limit, so -1 returns unlimitedText instead of a formatted
        // size.
        return size < 0 ? unlimitedText : SystemHelper.formatFileSize(size);
    }

    public static String formatSize(String size, String unlimitedText) {
        try {
            // A null string (NullPointerException) or non-numeric text (NumberFormatException)
            // both fall back to unlimitedText, while " 1024 " is trimmed and parsed as 1024.
            return formatSize(Long.parseLong(size.trim()), unlimitedText);
        } catch (RuntimeException e) {
            return unlimitedText;
        }
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static boolean isTimePassed(long millis) {
        return millis < System.currentTimeMillis();
    }

    public static long getTimeAfterDays(int days) {
        // DAY_MILLIS is a long, so days is widened before multiplying; for example, 7 days adds
        // 604,800,000 ms to the current time.
        return System.currentTimeMillis() + days * DAY_MILLIS;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent directories are created first so that opening the stream does not
            // fail because a folder is absent.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality; the method returns whatever compress
            // reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // An unopenable path (FileNotFoundException is an IOException) yields false.
            return false;
        } finally {
            if (out != null) {
                try {
                    // A failure while closing is ignored, so the result already returned by
                    // compress stands.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
