/*
 * A set of independent static Android helpers covering unit conversion, the soft keyboard and
 * status bar, device, network and battery state, and app info. It also handles size formatting,
 * MD5 and hex, file name parsing, recursive file operations, and resolving URIs to file paths. A
 * few private helpers, getActiveNetworkInfo and closeQuietly, are shared between methods.
 */
package com.cybezo.ext.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SystemHelper {

    /**
     * Units for formatFileSize, each 1024 times the one before; TB is the largest.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};
    /**
     * Lowercase extensions accepted by canShowIconByPath; getFileFormat lowercases before the
     * lookup.
     */
    private static final List<String> IMAGE_FORMATS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public static int dpToPx(Context context, float dp) {
        return ViewUtils.dipToPx(context, dp);
    }

    public static float dpToPxExact(Resources resources, double dp) {
        // Not rounded: at density 2.75, 16 dp gives 44.0.
        return (float) (dp * resources.getDisplayMetrics().density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, since the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void applyStatusBar(Activity activity, boolean apply) {
        // setStatusBarColor exists only from API 21. The color is the theme's colorPrimaryDark,
        // and nothing changes if the theme does not define it.
        if (!apply || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(value.data);
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed requires API 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiOnlyRestricted(Context context, long size, boolean wifiOnly) {
        // True only when transfers are limited to Wi-Fi, there is something to transfer, and the
        // device is online but not on Wi-Fi, for example on mobile data. With no network at all it
        // returns false.
        return wifiOnly && size > 0 && isNetworkAvailable(context) && !isWifiConnected(context);
    }

    /**
     * Returns null when the connectivity service is unavailable, which callers treat as offline.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isCharging(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isDebuggable(Context context) {
        // Tests the debuggable bit of the application flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear search; null when the service is missing or no running process has the pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * 当前时间，单位秒（与服务端时间戳一致）
     */
    public static long currentTime() {
        // Integer division truncates, so the value never rounds up to the next second.
        return System.currentTimeMillis() / 1000;
    }

    public static String formatFileSize(long size) {
        // Negative sizes display as 0 B. Each loop divides by 1024 while a larger unit exists, so
        // 1536 gives 1.5 KB and very large values stay in TB.
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Keeps at most two decimals, with the default locale's decimal separator.
        return new DecimalFormat("0.##").format(value) + " " + SIZE_UNITS[unit];
    }

    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // High nibble first, in lowercase digits: byte -1 gives "ff".
            chars[i * 2] = Character.forDigit((bytes[i] >> 4) & 0xf, 16);
            chars[i * 2 + 1] = Character.forDigit(bytes[i] & 0xf, 16);
        }
        return new String(chars);
    }

    public static boolean checkFileMd5(String path, String md5) {
        // An empty expected hash or a missing file counts as a mismatch.
        if (TextUtils.isEmpty(md5) || !fileExists(path)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads the file in 8 KiB chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Case-insensitive, so the expected hash may be written in either case.
            return md5.equalsIgnoreCase(toHexString(digest.digest()));
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean canShowIconByPath(String path) {
        // "/a/Photo.JPG" passes, because its format is lowercased to "jpg".
        return fileExists(path) && IMAGE_FORMATS.contains(getFileFormat(path));
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Without a separator, lastIndexOf gives -1, so the whole string is returned.
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }

    public static String getFileNameWithoutExtension(String name) {
        if (name == null) {
            return null;
        }
        int index = name.lastIndexOf('.');
        // index > 0 keeps dot files intact: ".nomedia" is unchanged, and "a.tar.gz" becomes
        // "a.tar".
        return index > 0 ? name.substring(0, index) : name;
    }

    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf('.');
        // The result includes the dot: "a.tar.gz" gives ".gz", and a name whose only dot is the
        // leading one gives "".
        return index > 0 ? name.substring(index) : "";
    }

    public static String getFileFormat(String name) {
        // Takes the part after the last separator first, so dots in folder names are ignored.
        String extension = getFileExtension(getFileName(name));
        return extension.isEmpty() ? "" : extension.substring(1).toLowerCase(Locale.US);
    }

    public static String getParentPath(String path) {
        return path == null ? null : new File(path).getParent();
    }

    public static long getFileSize(String path) {
        return TextUtils.isEmpty(path) ? 0 : getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        // Regular files report their length, and missing files report 0; directories sum their
        // children recursively.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getAvailableStorageSize() {
        // StatFs.getAvailableBytes requires API 18.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    public static void deleteFile(File file) {
        deleteFile(file, true);
    }

    /**
     * Children are always removed, while deleteSelf=false empties a directory but keeps it. Failed
     * deletions are ignored.
     */
    public static void deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child, true);
                }
            }
        }
        if (deleteSelf) {
            file.delete();
        }
    }

    public static void makeDirs(File dir) throws IOException {
        // mkdirs returns false when the directory already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("can't create directory " + dir.getPath());
        }
    }

    /**
     * Creates missing parent folders and overwrites any existing target.
     */
    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null) {
            makeDirs(parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Close errors are swallowed, so only open, read, write and flush failures reach the
            // caller.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void renameFile(String sourcePath, String targetPath) throws IOException {
        // File.renameTo reports failure only by returning false, which becomes an IOException
        // here.
        if (!new File(sourcePath).renameTo(new File(targetPath))) {
            throw new IOException("can't rename " + sourcePath + " to " + targetPath);
        }
    }

    public static void notifyMediaScanner(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * Resolves file, document and content URIs to a filesystem path, or returns null when no path
     * can be determined.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids take the form type:rest, e.g. "image:42" or "primary:Download/a.txt";
            // ids without a colon return null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path, which is placed under the external
                // storage root.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + File.separator + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The part after the colon is the row id in the matching media table; other types
                // return null.
                return contentUri == null ? null : queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Plain content URIs are queried directly for their data column.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            // Only the first row is read; a query error, an empty cursor or a missing column all
            // give null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
