// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.AppKeyContext: the context and app key an A/B-test handler works for.
package com.qihoo.sdk.report.abtest;

import android.content.Context;

final class AppKeyContext {
    final Context context;
    final String appKey;

    AppKeyContext(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }
}
