package com.cybezo.widget.clickspan;

import android.view.View;

/**
 * A click on a {@link CybezoClickableSpan}, with the value the span stands for.
 */
public interface SpanClickListener<T> {
    void onSpanClick(View view, T value);
}
