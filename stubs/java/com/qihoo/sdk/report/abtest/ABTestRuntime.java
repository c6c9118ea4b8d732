// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ABTestRuntime: holds the application context of the A/B-test process.
package com.qihoo.sdk.report.abtest;

import android.content.Context;

enum ABTestRuntime {
    INSTANCE;

    Context context;

    synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
