/*
 * Clickable text span that carries a value of type T and passes it, together with the clicked
 * view, to a SpanClickListener. Clicks are ignored while no listener is set. The text is drawn
 * without an underline, in the given color or, when none was given, in the paint's link color.
 */
package com.cybezo.widget.clickspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CybezoClickableSpan<T> extends ClickableSpan {
    private final T value;
    private final Integer color;
    private SpanClickListener<T> spanClickListener;

    public CybezoClickableSpan(T value) {
        this.value = value;
        this.color = null;
    }

    public CybezoClickableSpan(T value, int color) {
        this.value = value;
        this.color = color;
    }

    public void setSpanClickListener(SpanClickListener<T> spanClickListener) {
        this.spanClickListener = spanClickListener;
    }


    @Override
    public void onClick(View widget) {
        if (spanClickListener != null) {
            spanClickListener.onSpanClick(widget, value);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color != null ? color : ds.linkColor);
        ds.setUnderlineText(false);
    }
}
