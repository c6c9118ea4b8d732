/*
 * Reports whether the default display's real size equals the size the app is given, using the
 * WindowManager display metrics.
 */
package com.cybezo.widget.optiondialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 系统的显示设置: 是否为全面屏模式(没有占位的虚拟导航栏, 内容一直延伸到屏幕底边),
 * 此时贴着底边的界面需要留出边距
 */
public class OptionSystemConfig {

    private final Context context;

    public OptionSystemConfig(Context context) {
        this.context = context;
    }

    /**
     * 应用可用的高度等于屏幕的实际高度, 即底部没有导航栏占位
     */
    public boolean isFullScreenMode() {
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
        // When a navigation bar takes space the real height exceeds the usable one, e.g. 2340
        // against 2214, and this returns false.
        return real.heightPixels <= usable.heightPixels && real.widthPixels <= usable.widthPixels;
    }
}
