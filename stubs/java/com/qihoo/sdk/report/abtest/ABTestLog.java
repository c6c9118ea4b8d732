// Stand-in for the QDAS SDK's A/B-test logger (com.qihoo.sdk.report.abtest.ABTestLog): logcat under the tag "QHStat.ABTest".
package com.qihoo.sdk.report.abtest;

import android.util.Log;

final class ABTestLog {
    private static final String TAG = "QHStat.ABTest";

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    static void warn(String msg) {
        Log.w(TAG, msg);
    }

    static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
