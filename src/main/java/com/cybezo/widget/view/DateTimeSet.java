package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.joda.time.DateTime;

public class DateTimeSet extends FrameLayout {
    ViewSwitcher switcher;
    private Context context;
    private TextView textView;
    private CharSequence defaultText;
    private OnDateTimeChangedListener changedListener;

    public DateTimeSet(Context context) {
        super(context);
        init(context, null);
    }

    public DateTimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateTimeSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.widget_DateTimeSet);
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.widget_DateTimeSet_widget_defNoSetText)) {
                CharSequence s = typedArray.getText(R.styleable.widget_DateTimeSet_widget_defNoSetText);
                defaultText = s;
            }
            typedArray.recycle();
        }
        if (TextUtils.isEmpty(defaultText)) {
            defaultText = context.getString(R.string.widget_notset);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.widget_date_time_set, this);
        textView = (TextView) root.findViewById(R.id.datetime);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchCurrentDate();
            }
        });
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#ababab"));
        textView.setText(defaultText);
        switcher = (ViewSwitcher) root.findViewById(R.id.tag_switcher);
        switcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switcher.getDisplayedChild() == 0) {
                    clear();
                } else {
                    dispatchCurrentDate();
                }
            }
        });

        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text) || defaultText.equals(text)) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
    }

    public boolean isUnset() {
        return defaultText.equals(textView.getText().toString());
    }

    public void setDate(int year, int month, int date) {
        try {
            DateTime dateTime = new DateTime(year, month, date, 23, 59);
            textView.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    public void setText(long millis) {
        try {
            DateTime dateTime = new DateTime(millis);
            textView.setText(dateTime.toString("yyyy-MM-dd"));
            switcher.setDisplayedChild(0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setText(String text) {
        try {
            DateTime dateTime = DateTime.parse(text);
            setDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setDisplayText(String text) {
        textView.setText(text);
    }

    public void clear() {
        textView.setText(defaultText);
        switcher.setDisplayedChild(1);
        if (changedListener != null) {
            changedListener.onCleared();
        }
    }

    public void reset() {
        textView.setText(defaultText);
        switcher.setDisplayedChild(1);
    }

    public String getText() {
        return textView.getText().toString();
    }

    protected void dispatchCurrentDate() {
        String text = textView.getText().toString();
        DateTime dateTime;
        if (defaultText.equals(text) || getResources().getString(R.string.widget_expired).equals(text)
                || getResources().getString(R.string.widget_completed).equals(text)) {
            dateTime = DateTime.now();
            dateTime = dateTime.plusDays(7);
        } else {
            dateTime = DateTime.parse(text);
        }

        if (changedListener != null) {
            changedListener.onDateChanged(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        }
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.changedListener = listener;
    }

    public interface OnDateTimeChangedListener {
        void onCleared();

        void onDateChanged(int year, int month, int date);
    }
}
