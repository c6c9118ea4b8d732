/*
 * Draws a replacement string, in a fixed color, in place of the characters a span covers, and
 * reports that string's width so layout leaves room for it. It also records the range it covers.
 * Rendering reads this range from the text, and as a SpanWatcher it updates the range when its own
 * span is added, moved or removed. A range of -1 means not attached.
 */
package com.cybezo.file.comments;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

public class TextReplaceSpan extends ReplacementSpan implements SpanWatcher {
    private static final int MENTION_COLOR = Color.parseColor("#3D7BE8");

    private final String replaceText;
    /**
     * Both stay -1 until the span is measured, drawn or reported as added, and go back to -1 on
     * removal.
     */
    private int start = -1;
    private int end = -1;

    public TextReplaceSpan(String replaceText) {
        // A null replacement becomes an empty string, so measuring and drawing never see null and
        // the width is then 0.
        this.replaceText = replaceText == null ? "" : replaceText;
    }

    public String getReplaceText() {
        return replaceText;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        setRange(text, start, end);
        // Copying the paint's font metrics gives the line the same height as plain text in that
        // paint.
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        // The width comes from the replacement, not from the covered characters: "@Ann" drawn over
        // a longer token is only as wide as "@Ann".
        return Math.round(paint.measureText(replaceText));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        setRange(text, start, end);
        int color = paint.getColor();
        // The paint is shared with the rest of the text, so its color is restored after drawing.
        paint.setColor(MENTION_COLOR);
        canvas.drawText(replaceText, x, y, paint);
        paint.setColor(color);
    }

    // the layout measures the whole span; a part of it (a line break inside) is not its range
    private void setRange(CharSequence text, int start, int end) {
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            int spanStart = spannable.getSpanStart(this);
            if (spanStart >= 0) {
                this.start = spanStart;
                this.end = spannable.getSpanEnd(this);
                return;
            }
        }
        // Falls back to the arguments when the text is not Spannable or does not hold this span.
        this.start = start;
        this.end = end;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        // Events about other spans are ignored.
        if (what == this) {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (what == this) {
            this.start = -1;
            this.end = -1;
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what == this) {
            this.start = nstart;
            this.end = nend;
        }
    }
}
