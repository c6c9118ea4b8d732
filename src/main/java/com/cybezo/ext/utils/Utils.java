/*
 * Static helpers for checking file names, formatting times and sizes, doing millisecond arithmetic
 * from seconds or days, and writing a Bitmap to disk as JPEG. Each method works only on its
 * arguments and the clock, so they share no state.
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
     * One character class holding the forbidden characters; isValidFileName uses find(), so a
     * single match anywhere makes the name invalid.
     */
    private static final Pattern INVALID_NAME_CHARS = Pattern.compile("[\\\\/?:*\"><|]");
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * 名称中不含 \ / ? : * " > < | 时返回true
     */
    public static boolean isValidFileName(String name) {
        return name != null && !INVALID_NAME_CHARS.matcher(name).find();
    }

    /**
     * 毫秒时间格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatTime(long millis) {
        // A new formatter on each call, so no formatter instance is shared between callers or
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 格式化大小，size小于0（不限）时返回unlimitedText
     */
    public static String formatSize(long size, String unlimitedText) {
        return size < 0 ? unlimitedText : SystemHelper.formatFileSize(size);
    }

    /**
     * 同formatSize(long, String)，size为数字字符串，无法解析时返回unlimitedText
     */
    public static String formatSize(String size, String unlimitedText) {
        try {
            // A null size (NullPointerException) or a non-number such as "abc"
            // (NumberFormatException) is caught as a RuntimeException. " -1 " parses to -1, which
            // the long overload also turns into unlimitedText.
            return formatSize(Long.parseLong(size.trim()), unlimitedText);
        } catch (RuntimeException e) {
            return unlimitedText;
        }
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static boolean isTimePassed(long millis) {
        // Strictly earlier than now, so a time equal to the current millisecond does not count as
        // passed.
        return millis < System.currentTimeMillis();
    }

    /**
     * 从现在起days天后的时间，单位毫秒
     */
    public static long getTimeAfterDays(int days) {
        // The long DAY_MILLIS makes the product long, so 3 days adds 259200000 ms; negative days
        // give a past time.
        return System.currentTimeMillis() + days * DAY_MILLIS;
    }

    /**
     * 以JPEG保存到path，成功返回true
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        // The parent folders are created first, because FileOutputStream cannot open a file in a
        // folder that does not exist.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality; the result is what compress reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // An open failure, such as a path that names a folder, gives false; the finally block
            // still closes any stream that was opened.
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
