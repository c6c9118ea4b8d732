/*
 * Reads system bar sizes, and whether a navigation bar takes screen space, for one activity.
 * Heights come from the framework's own dimen resources looked up by name. The bar state compares
 * the real display size with the size visible to the app.
 */
package com.cybezo.cv.tools;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class SystemConfig {
    public static final int NAVIGATION_BAR_SHOWN = 1;
    public static final int NAVIGATION_BAR_HIDDEN = 0;

    private final Activity activity;

    public SystemConfig(Activity activity) {
        this.activity = activity;
    }

    public int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    public int getNavigationBarState() {
        // getRealMetrics is unavailable below API 17, so the bar is reported hidden there.
        if (Build.VERSION.SDK_INT < 17) {
            return NAVIGATION_BAR_HIDDEN;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics visible = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(visible);
        // Any extra pixels on the real display in either axis count as a bar; e.g. real 1080x2340
        // against visible 1080x2210 is shown, and a side bar in landscape shrinks the width
        // instead.
        boolean hasBar = real.heightPixels - visible.heightPixels > 0 || real.widthPixels - visible.widthPixels > 0;
        return hasBar ? NAVIGATION_BAR_SHOWN : NAVIGATION_BAR_HIDDEN;
    }

    private int getSystemDimension(String name) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so an unknown name yields a height
        // of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
