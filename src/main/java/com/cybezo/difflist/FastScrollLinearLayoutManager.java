/*
 * Linear layout manager whose smooth scrolls run about three times faster than the default,
 * because each inch takes 8 ms instead of 25 ms.
 */
package com.cybezo.difflist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {
    // milliseconds to scroll one inch; LinearSmoothScroller uses 25
    private static final float MILLISECONDS_PER_INCH = 8f;

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel. At 420 dpi, 8/420 is about 0.019 ms per
                // pixel, so a 1000-pixel scroll takes about 19 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
