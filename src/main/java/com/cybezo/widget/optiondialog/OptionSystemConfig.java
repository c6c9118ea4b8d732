/*
 * Reports whether the app window covers the whole display, by comparing the display's real size
 * with the size available to the app.
 */
package com.cybezo.widget.optiondialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class OptionSystemConfig {

    private final Context context;

    public OptionSystemConfig(Context context) {
        this.context = context;
    }

    public boolean isFullScreenMode() {
        // No context or window service counts as not full screen.
        if (context == null) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // Usable metrics leave out system bars, so any shortfall in either dimension gives false;
        // e.g. real 1080x2340 against usable 1080x2214 is not full screen.
        return real.heightPixels <= usable.heightPixels && real.widthPixels <= usable.widthPixels;
    }
}
