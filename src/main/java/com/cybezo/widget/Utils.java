/*
 * Static helpers for calendar sizes, a scale "bounce" animation, accessibility announcements, a
 * single-date formatter, dp/sp conversion, width-based ellipsizing and coloring substrings of a
 * TextView. Each method is independent and keeps no state.
 */
package com.cybezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.List;

public class Utils {

    /**
     * month uses Calendar's 0-based constants, so January is 0. Any other value throws
     * IllegalArgumentException.
     */
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.FEBRUARY:
                // Only divisibility by 4 decides this, e.g. 2024 gives 29 and 2023 gives 28.
                return (year % 4 == 0) ? 29 : 28;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * Scale is 1 at fraction 0, start at 0.275 (about 150 ms), end at 0.69 (about 375 ms) and 1
     * again at the close of the 544 ms run. Both axes share these keyframes.
     */
    public static ObjectAnimator createScaleAnimator(View view, float start, float end) {
        Keyframe initial = Keyframe.ofFloat(0f, 1f);
        Keyframe change1 = Keyframe.ofFloat(.275f, start);
        Keyframe change2 = Keyframe.ofFloat(.69f, end);
        Keyframe shrink = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder shrinkX = PropertyValuesHolder.ofKeyframe("scaleX", initial, change1, change2, shrink);
        PropertyValuesHolder shrinkY = PropertyValuesHolder.ofKeyframe("scaleY", initial, change1, change2, shrink);
        ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(view, shrinkX, shrinkY);
        bounce.setDuration(544);
        return bounce;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @SuppressLint("NewApi")
    public static void announce(View view, CharSequence announcement) {
        // announceForAccessibility exists only from Jelly Bean, so older versions and null
        // arguments do nothing.
        if (Utils.isJellyBeanOrLater() && view != null && announcement != null) {
            view.announceForAccessibility(announcement);
        }
    }

    public static boolean isTouchExplorationActive(AccessibilityManager accessibilityManager) {
        // The version check comes first, so the call is skipped on versions without it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && accessibilityManager.isTouchExplorationEnabled();
    }

    public static String formatDateRange(Context context, long startMillis, int flags) {
        final Formatter f = new Formatter(new StringBuilder(50), context.getResources().getConfiguration().locale);
        // Start and end are the same instant, so this formats one moment. The null time zone means
        // the default zone is used.
        return DateUtils.formatDateRange(context, f, startMillis, startMillis, flags, null).toString();
    }

    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to the nearest pixel for positive values: 10.3 dp at density 2.0 gives
        // 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Unlike dpToPx, this keeps the fractional result and follows the user's font scale.
        return sp * metrics.scaledDensity;
    }

    /**
     * Null or empty input is returned unchanged, and so is text that fits width.
     */
    public static String ellipsize(String string, float width, TextPaint paint, String ellipsis) {
        if (string != null && string.length() > 0) {
            if (paint.measureText(string) <= width)
                return string;
            int stringLen = string.length() - 1;
            float ellipsisWidth = paint.measureText(ellipsis);
            // Characters are dropped from the end until the prefix plus the ellipsis fits. If
            // nothing fits, stringLen reaches 0 and only the ellipsis is returned.
            while (paint.measureText(string, 0, stringLen) > width - ellipsisWidth && stringLen > 0)
                --stringLen;
            String text = string.substring(0, stringLen);
            if (!text.equals(string))
                text += ellipsis;
            return text;
        }
        return string;
    }

    /**
     * texts and colors are parallel arrays, and colors must be at least as long as texts. Only the
     * first occurrence of each text is colored, and spans may overlap.
     */
    public static void setHighlightedText(TextView textView, String[] texts, String displayText, int[] colors) {
        SpannableString spanText = new SpannableString(displayText);
        List<SpanInfo> spanInfoList = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            if (displayText.contains(texts[i])) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colors[i]);
                int start = displayText.indexOf(texts[i]);
                int end = start + texts[i].length();
                spanInfoList.add(new SpanInfo(colorSpan, start, end, texts[i]));
            }
        }
        for (int j = 0; j < spanInfoList.size(); j++) {
            SpanInfo spanInfo = spanInfoList.get(j);
            spanText.setSpan(spanInfo.span, spanInfo.start, spanInfo.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spanText);
    }

    /**
     * Holds one pending color span and its character range in the display text.
     */
    static class SpanInfo {
        ForegroundColorSpan span;
        int start;
        int end;
        String text;

        public SpanInfo(ForegroundColorSpan span, int start, int end, String text) {
            this.span = span;
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }
}
