// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.Settings: the app context and the data centre's settings, which here are the SDK defaults (all permissions, no sampling).
package com.qihoo.sdk.report.common;

import android.content.Context;

public class Settings {
    public static String uploadUrl = "";

    private static volatile Context appContext;

    public static final class Permissions {
        private final int bits;

        Permissions(int bits) {
            this.bits = bits;
        }

        public boolean isEnabled(int bit) {
            return (bits & bit) != 0;
        }
    }

    public static Context getAppContext(Context context) {
        if (context == null) {
            return appContext;
        }
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (appContext == null) {
            appContext = app;
        }
        return app;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Permissions getPermissions(Context context) {
        return new Permissions(~0);
    }

    public static boolean shouldReport(Context context, String samplingPlan) {
        return true;
    }

    public static int getErrorReportFlags() {
        return 0;
    }

    public static String getFilePath(Context context, String name) {
        return Persist.getDirectory(context) + "QHA_" + name;
    }

    public static long getMaxDelay(Context context) {
        return 30L;
    }
}
