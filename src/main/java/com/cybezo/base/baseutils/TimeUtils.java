/*
 * Turns timestamps into display text through string and plurals resources: relative dates and
 * date-times, the time left before a deadline, and expiry durations that parseExpireSeconds reads
 * back. Calendar arithmetic runs in the default time zone and formatting in the default locale.
 * The second-based methods convert with Utils.secondsToMillis first.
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

    /**
     * 毫秒时间格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long millis) {
        return Utils.formatTime(millis);
    }

    /**
     * 同formatDateTime
     */
    public static String formatTime(long millis) {
        return formatDateTime(millis);
    }

    /**
     * 两个毫秒时间之间相隔的自然日数，end在start之后时为正
     */
    public static int daysBetween(long startMillis, long endMillis) {
        // Compares local midnights rather than raw millis, so 23:50 yesterday to 00:10 today gives
        // 1; rounding absorbs days of 23 or 25 hours.
        return (int) Math.round((startOfDay(endMillis) - startOfDay(startMillis)) / (double) DAY);
    }

    /**
     * 秒时间：今天显示时刻，昨天显示“昨天”，今年显示月日，更早显示年月日
     */
    public static String formatRelativeDate(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        int days = daysBetween(millis, System.currentTimeMillis());
        // A timestamp on a later day gives a negative count and falls through to the date format.
        if (days == 0) {
            return format("HH:mm", millis);
        } else if (days == 1) {
            return res.getString(R.string.time_yesterday);
        }
        return format(isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd", millis);
    }

    /**
     * 秒时间：刚刚、n分钟前、今天/昨天 时刻，今年显示月日时刻，更早显示年月日时刻
     */
    public static String formatRelativeDateTime(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        long passed = System.currentTimeMillis() - millis;
        int days = daysBetween(millis, System.currentTimeMillis());
        // The passed >= 0 checks keep future times out of the just-now and minutes-ago cases;
        // 150000 ms passed gives 2 minutes.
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
     * 到期时间（毫秒）距现在还剩多久，如“3天”“5小时”“10分钟”，不足一个单位的部分进为一个单位
     */
    public static String formatRemainingTime(Resources res, long dueMillis) {
        // A past deadline clamps to 0, which the last branch shows as 1 minute. Each unit rounds
        // up: 25 hours left gives 2 days, and 61 minutes gives 2 hours.
        long left = Math.max(dueMillis - System.currentTimeMillis(), 0);
        if (left >= DAY) {
            return quantity(res, R.plurals.time_days, (left + DAY - 1) / DAY);
        } else if (left >= HOUR) {
            return quantity(res, R.plurals.time_hours, (left + HOUR - 1) / HOUR);
        }
        return quantity(res, R.plurals.time_minutes, Math.max((left + MINUTE - 1) / MINUTE, 1));
    }

    /**
     * 有效期秒数的文字，如“1小时”“12小时”“1天”“7天”
     */
    public static String formatExpireOption(Resources res, long seconds) {
        long millis = Utils.secondsToMillis(seconds);
        // Picks the largest unit that divides exactly: 86400000 ms gives 1 day, 43200000 ms gives
        // 12 hours, and 5400000 ms gives 90 minutes. Zero or negative values go to minutes.
        if (millis > 0 && millis % DAY == 0) {
            return quantity(res, R.plurals.time_days, millis / DAY);
        } else if (millis > 0 && millis % HOUR == 0) {
            return quantity(res, R.plurals.time_hours, millis / HOUR);
        }
        return quantity(res, R.plurals.time_minutes, millis / MINUTE);
    }

    /**
     * formatExpireOption的逆运算，无法识别时返回一天
     */
    public static long parseExpireSeconds(Resources res, String text) {
        // A null text matches nothing and falls back to one day.
        Matcher matcher = NUMBER.matcher(text == null ? "" : text);
        if (matcher.find()) {
            long count = Long.parseLong(matcher.group());
            // The whole text must equal the resource string built with the first number found, so
            // text from another locale or with extra words is not recognised; "7 days" returns
            // 604800 seconds.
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
        // Plurals take an int, so count is narrowed here.
        int n = (int) count;
        return res.getQuantityString(pluralsId, n, n);
    }

    private static String format(String pattern, long millis) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe and these
        // methods are static.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isThisYear(long millis) {
        // The current year is read before the calendar is moved to millis.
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
