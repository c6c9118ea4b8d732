package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cybezo.widget.Utils;

import java.util.ArrayList;

/**
 * SuffixTextView ellipsizes its text so that the given suffixes stay visible at its end
 */
public class SuffixTextView extends AppCompatTextView {
    private int width;
    private String text;
    private ArrayList<Suffix> suffixes;
    private String ellipsis;

    public static class Suffix {
        public int width;
        public String text;

        public Suffix(String text, int width) {
            this.width = width;
            this.text = text;
        }
    }


    public SuffixTextView(Context context) {
        super(context);
    }

    public SuffixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuffixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = right - left - getPaddingLeft() - getPaddingRight();
        updateText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextWithSuffixes(String str, String ellipsis, Suffix... spans) {
        this.text = str;
        setEllipsisAndSuffixes(ellipsis, spans);
    }

    public void setTextNoSuffix(String str) {
        setTextWithSuffixes(str, "");
    }

    public void setEllipsisAndSuffixes(String ellipsis, Suffix... spans) {
        this.ellipsis = ellipsis;
        suffixes = new ArrayList<>();
        for (Suffix suffix : spans) {
            if (suffix != null) {
                suffixes.add(suffix);
            }
        }
        updateText();
    }

    private void updateText() {
        if (width <= 0 || getPaint() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            setText("");
        } else if (suffixes != null && suffixes.size() > 0) {
            int[] spanWidths = new int[suffixes.size()];
            String[] spanStrs = new String[suffixes.size()];
            String spanStr = "";
            for (int i = 0; i < suffixes.size(); i++) {
                spanWidths[i] = suffixes.get(i).width;
                spanStrs[i] = suffixes.get(i).text;
                spanStr += suffixes.get(i).text;
            }
            TextPaint paint = getPaint();
            float width = this.width - paint.measureText(spanStr);
            String res = Utils.ellipsize(text, width, paint,
                    ellipsis == null ? "..." : ellipsis);
            Utils.setHighlightedText(this, spanStrs, res + spanStr, spanWidths);
        } else {
            setText(text);
        }
    }

}
