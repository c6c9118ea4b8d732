/*
 * Takes a one-time snapshot of the default display's size in pixels. Every constructor funnels to
 * the WindowManager one, which fills the final width and height fields. Later changes such as
 * rotation are not reflected.
 */
package com.cybezo.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenParams {
    private final int width;
    private final int height;

    public int getWidth() {
        return width;
    }

    public ScreenParams(Activity activity) {
        this(activity.getWindowManager());
    }

    public ScreenParams(Fragment fragment) {
        // The fragment must be attached, because getActivity returns null otherwise and the
        // chained constructor would then fail.
        this(fragment.getActivity());
    }

    public ScreenParams(Context context) {
        this((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
    }

    public ScreenParams(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }
}
