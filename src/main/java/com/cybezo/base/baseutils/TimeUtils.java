/*
 * Turns timestamps and durations into localized display strings, and parses expiry labels back
 * into seconds. Server times arrive in seconds and are converted with Utils.secondsToMillis. Day
 * distances are measured between local midnights via startOfDay, so they follow calendar days
 * rather than 24-hour spans. All plural labels come from Android quantity strings through
 * quantity, and parseExpireSeconds matches text against those same strings, so both directions
 * depend on the same resources.
 */
package com.cybezo.base.baseutils;

import android.content.res.Resources;

import com.cybezo.base.R;
import com.cybezo.ext.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static String formatDateTime(long millis) {
        return Utils.formatTime(millis);
    }

    public static String formatTime(long millis) {
        return formatDateTime(millis);
    }

    /**
     * Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 23/24 is about 0.96,
     * which rounds to 1. The result is negative when end is before start.
     */
    public static int daysBetween(long startMillis, long endMillis) {
        return (int) Math.round((startOfDay(endMillis) - startOfDay(startMillis)) / (double) DAY);
    }

    /**
     * Today shows HH:mm, and the previous calendar day shows the "yesterday" string. A future date
     * gives a negative count and falls through to the date format.
     */
    public static String formatRelativeDate(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        int days = daysBetween(millis, System.currentTimeMillis());
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return res.getString(R.string.time_yesterday);
        }
        return format(isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    public static String formatRelativeDateTime(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        long passed = System.currentTimeMillis() - millis;
        int days = daysBetween(millis, System.currentTimeMillis());
        // Requiring passed >= 0 stops future timestamps from showing as "just now" or minutes ago.
        // For example, 150000 ms passed gives 2 minutes.
        if (passed >= 0 && passed < MINUTE) {
            return res.getString(R.string.time_just_now);
        } else if (passed >= 0 && passed < HOUR) {
            int minutes = (int) (passed / MINUTE);
            return res.getQuantityString(R.plurals.time_minutes_ago, minutes, minutes);
        } else if (days == 0) {
            return res.getString(R.string.time_today_at, format("HH:mm", millis));
        } else if (days == 1) {
            return res.getString(R.string.time_yesterday_at, format("HH:mm", millis));
        }
        return format(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
    }

    /**
     * Each unit rounds up: 25 hours left shows 2 days, and 90 minutes shows 2 hours. A time
     * already past clamps to 0 and still shows 1 minute.
     */
    public static String formatRemainingTime(Resources res, long dueMillis) {
        long left = Math.max(dueMillis - System.currentTimeMillis(), 0);
        if (left >= DAY) {
            return quantity(res, R.plurals.time_days, (left + DAY - 1) / DAY);
        } else if (left >= HOUR) {
            return quantity(res, R.plurals.time_hours, (left + HOUR - 1) / HOUR);
        }
        return quantity(res, R.plurals.time_minutes, Math.max((left + MINUTE - 1) / MINUTE, 1));
    }

    /**
     * Chooses the largest unit that divides exactly: 86400 s gives 1 day and 7200 s gives 2 hours.
     * Other values truncate to minutes, so 90 s gives 1 minute and 0 gives 0 minutes.
     */
    public static String formatExpireOption(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        if (millis > 0 && millis % DAY == 0) {
            return quantity(res, R.plurals.time_days, millis / DAY);
        } else if (millis > 0 && millis % HOUR == 0) {
            return quantity(res, R.plurals.time_hours, millis / HOUR);
        }
        return quantity(res, R.plurals.time_minutes, millis / MINUTE);
    }

    /**
     * Only the first run of digits is used, and the whole text must equal the label built for that
     * count. Any mismatch, or null text, falls back to one day, 86400 seconds.
     */
    public static long parseExpireSeconds(Resources res, String text) {
        Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        if (matcher.find()) {
            long count = Long.parseLong(matcher.group());
            if (text.equals(quantity(res, R.plurals.time_days, count))) {
                return count * DAY / 1000;
            } else if (text.equals(quantity(res, R.plurals.time_hours, count))) {
                return count * HOUR / 1000;
            } else if (text.equals(quantity(res, R.plurals.time_minutes, count))) {
                return count * MINUTE / 1000;
            }
        }
        return DAY / 1000;
    }

    private static String quantity(Resources res, int pluralsId, long count) {
        // The count is cast to int, and the same value both chooses the plural form and fills the
        // placeholder.
        int n = (int) count;
        return res.getQuantityString(pluralsId, n, n);
    }

    private static String format(String pattern, long millis) {
        // Building a new SimpleDateFormat on each call means no formatter instance is shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Both years are read in the default time zone, so the year boundary is local.
     */
    private static boolean isThisYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) == year;
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
