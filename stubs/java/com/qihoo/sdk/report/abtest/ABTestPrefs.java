// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ABTestPrefs: the A/B-test values kept per app key in SharedPreferences.
package com.qihoo.sdk.report.abtest;

import android.content.Context;

final class ABTestPrefs {

    static String getString(Context context, String appKey, String key, String defValue) {
        return context.getSharedPreferences("qhstat_abtest_" + appKey, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
