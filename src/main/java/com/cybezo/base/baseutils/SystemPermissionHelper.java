/*
 * Requests Android runtime permissions and routes each result to the listener registered for it.
 * requestPermissions asks only for permissions not yet granted. When none are missing, it answers
 * true at once; otherwise it stores the listener under a new request code for that activity. The
 * activity must forward its results to onRequestPermissionsResult, which removes and calls the
 * matching listener. It must also call onActivityDestroyed, or the activity stays referenced in
 * the static map.
 */
package com.cybezo.base.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemPermissionHelper {

    public interface RequestResultListener {
        void onResult(boolean result);
    }

    private static final String[] STARTUP_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // FragmentActivity只接受低16位的请求码；结果在主线程交回
    private static final int FIRST_REQUEST_CODE = 0x5000;
    /**
     * Static map from activity to request code to listener. An entry stays until its result
     * arrives or the activity is passed to onActivityDestroyed.
     */
    private static final Map<Activity, SparseArray<RequestResultListener>> pending = new HashMap<>();
    /**
     * This counter rises on every request that reaches the system dialog, including requests made
     * without a listener.
     */
    private static int requestCount;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only if recording is already allowed. Otherwise it starts a request without a
     * listener and returns false, so the caller has to check again later.
     */
    public static boolean checkRecordPermission(Activity activity) {
        if (hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            return true;
        }
        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, null);
        return false;
    }

    public static void requestCameraPermission(Activity activity, RequestResultListener listener) {
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void requestPermission(Activity activity, RequestResultListener listener) {
        requestPermissions(activity, STARTUP_PERMISSIONS, listener);
    }

    /**
     * Codes with no stored listener are ignored, including requests made without one. The result
     * counts as granted only if the array is non-empty and every entry is granted: [GRANTED,
     * DENIED] gives false, and an empty array gives false.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SparseArray<RequestResultListener> listeners = pending.get(activity);
        RequestResultListener listener = listeners == null ? null : listeners.get(requestCode);
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted);
    }

    public static void onActivityDestroyed(Activity activity) {
        pending.remove(activity);
    }

    private static void requestPermissions(Activity activity, String[] permissions, RequestResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onResult(true);
            }
            return;
        }
        // The 12-bit mask keeps codes in 0x5000..0x5FFF, and the sequence wraps after 4096
        // requests: count 4096 yields 0x5000 again.
        int requestCode = FIRST_REQUEST_CODE + (requestCount++ & 0xfff);
        if (listener != null) {
            SparseArray<RequestResultListener> listeners = pending.get(activity);
            if (listeners == null) {
                listeners = new SparseArray<>();
                pending.put(activity, listeners);
            }
            listeners.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }
}
