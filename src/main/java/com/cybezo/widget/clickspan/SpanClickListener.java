/*
 * Callback that receives the clicked view and the value stored in the span.
 */
package com.cybezo.widget.clickspan;

import android.view.View;

public interface SpanClickListener<T> {
    void onSpanClick(View view, T value);
}
