/*
 * Wraps Android Log calls so they only print when a boolean read once by reflection is true. The
 * flag comes from the static DEVELOP_DEBUG field of com.cybezo.BuildConfig. If that class or field
 * is missing or can't be read, the flag stays false, so nothing is logged and isRelease returns
 * true.
 */
package com.cybezo.ext;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Log扩展类，根据BuildConfig.DEVELOP_DEBUG，决定是否打印log<br>
 *
 */
public class AppDebug {
    /**
     * Computed once, when the class is initialised; later changes to the build field are never
     * seen.
     */
    private static final boolean enabled = isEnableDebug();

    private static boolean isEnableDebug() {
        boolean result = false;
        try {
            Class<?> configClass = Class.forName("com.cybezo.BuildConfig");
            Field debug = configClass.getField("DEVELOP_DEBUG");
            if (debug != null) {
                debug.setAccessible(true);
                // The field is static, so getBoolean ignores the object passed to it; the class is
                // passed only to fill the parameter.
                result = debug.getBoolean(configClass);
                debug.setAccessible(false);
            }
        }catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isRelease() {
        return !enabled;
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (enabled) Log.e(tag, msg, e);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }
}
