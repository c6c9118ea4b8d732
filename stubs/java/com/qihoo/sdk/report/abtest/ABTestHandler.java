// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ABTestHandler, what the A/B-test provider does for one app key.
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

interface ABTestHandler {
    void setCustomLabels(Bundle labels);

    TestInfo[] getCurrentTests();

    void onActivityResumed(Bundle extras);

    void onActivityPaused();

    void onActivityNewIntent(String dataString);

    void onJoinTest(TestInfo test);
}
