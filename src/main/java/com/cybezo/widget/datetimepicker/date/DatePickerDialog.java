/*
 * Dialog fragment wrapping the platform date picker dialog, limited to a year range and an
 * optional earliest day. The initial date, the fallback time and the limits live in fields that
 * are saved and restored across recreation. onCreateDialog builds the platform dialog from these
 * fields, replacing an initial date that falls outside the limits with the fallback clamped into
 * range. Picked dates are stored back into the fields and forwarded to the listener, with months
 * 0-based as in Calendar.
 */
package com.cybezo.widget.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_FALLBACK_TIME = "fallback_time";
    private static final String KEY_MIN_YEAR = "min_year";
    private static final String KEY_MAX_YEAR = "max_year";
    private static final String KEY_MIN_DATE = "min_date";

    private OnDateSetListener onDateSetListener;
    private int year;
    private int month;
    private int day;
    private long fallbackTime;
    private int minYear = 1900;
    private int maxYear = 2100;
    /**
     * Earliest selectable time in millis, set by setMinDate; onCreateDialog compares it with the
     * start of minYear and uses the later of the two.
     */
    private long minDate = -1;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    /**
     * The month is 0-based, so Calendar.JANUARY is 0, because startOfDay hands it to Calendar.set
     * unchanged. fallbackTime is in epoch millis and is used when this date lies outside the
     * limits.
     */
    public static DatePickerDialog newInstance(Context context, OnDateSetListener listener, int year, int month, int day, long fallbackTime) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        dialog.fallbackTime = fallbackTime;
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.onDateSetListener = listener;
    }

    public void setYearRange(int minYear, int maxYear) {
        // Equal years pass the check and leave a single selectable year.
        if (maxYear < minYear) {
            throw new IllegalArgumentException("Year end must be larger than year start");
        }
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /**
     * 最早可选的日期，月份为 1-12
     */
    public void setMinDate(int year, int monthOfYear, int dayOfMonth) {
        // The 1-12 month becomes Calendar's 0-based month, so monthOfYear 3 turns into 2, which is
        // Calendar.MARCH.
        Calendar calendar = startOfDay(year, monthOfYear - 1, dayOfMonth);
        this.minDate = calendar.getTimeInMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field except the listener is restored. The listener is not saved, so after
        // recreation it stays null until setOnDateSetListener is called, and picks are then only
        // stored.
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            day = savedInstanceState.getInt(KEY_DAY);
            fallbackTime = savedInstanceState.getLong(KEY_FALLBACK_TIME);
            minYear = savedInstanceState.getInt(KEY_MIN_YEAR);
            maxYear = savedInstanceState.getInt(KEY_MAX_YEAR);
            minDate = savedInstanceState.getLong(KEY_MIN_DATE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
        outState.putLong(KEY_FALLBACK_TIME, fallbackTime);
        outState.putInt(KEY_MIN_YEAR, minYear);
        outState.putInt(KEY_MAX_YEAR, maxYear);
        outState.putLong(KEY_MIN_DATE, minDate);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The lower bound is the start of January 1 of minYear, raised to minDate when minDate is
        // later.
        long min = startOfDay(minYear, Calendar.JANUARY, 1).getTimeInMillis();
        if (minDate > min) {
            min = minDate;
        }
        // The upper bound is the start of December 31 of maxYear.
        Calendar maxCalendar = startOfDay(maxYear, Calendar.DECEMBER, 31);
        long max = maxCalendar.getTimeInMillis();

        Calendar selected = startOfDay(year, month, day);
        // An initial date outside the bounds is replaced by fallbackTime clamped into min..max.
        // With years 2000 to 2010 and a fallback in 1990, Math.max picks min, so the picker opens
        // on the first day of 2000.
        if (selected.getTimeInMillis() < min || selected.getTimeInMillis() > max) {
            selected.setTimeInMillis(Math.min(Math.max(fallbackTime, min), max));
        }
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this,
                selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        DatePicker picker = dialog.getDatePicker();
        // The picker's own limits keep the user from choosing outside the range; the clamp above
        // only fixes the starting date.
        picker.setMinDate(min);
        picker.setMaxDate(max);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The pick is stored so that a later onCreateDialog or saved state reopens at it.
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(this, year, month, dayOfMonth);
        }
    }

    /**
     * clear() drops the current time's fields, so the result is exactly midnight in the default
     * time zone. Calendar is lenient, so month 1 with day 30 rolls over into March.
     */
    private static Calendar startOfDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }
}
