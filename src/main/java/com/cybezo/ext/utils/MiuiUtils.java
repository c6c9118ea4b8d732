/*
 * Opens a vendor app-permission editor for a package when the device manufacturer matches the
 * checked name. It returns false on other devices or when no activity handles the intent.
 */
package com.cybezo.ext.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MiuiUtils {

    public static boolean openMiuiAppSettings(Context context, String packageName, int requestCode) {
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        try {
            // With a request code and an Activity, the result comes back to that activity.
            // Otherwise NEW_TASK is added, which a non-activity context needs in order to start an
            // activity.
            if (requestCode != -1 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
