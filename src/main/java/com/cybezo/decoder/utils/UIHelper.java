/*
 * Converts density-independent sizes to pixels with the context's display metrics, rounding to the
 * nearest whole pixel.
 */
package com.cybezo.decoder.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class UIHelper {

    private UIHelper() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        // For example, 8 dip at density 1.5 becomes 12 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getDisplayMetrics(context)));
    }
}
