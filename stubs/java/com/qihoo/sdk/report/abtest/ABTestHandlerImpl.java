// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ABTestHandlerImpl: no tests come from a server, so the current tests are only those the app joined.
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

final class ABTestHandlerImpl implements ABTestHandler {
    private ABTestConfig config;
    private Bundle customLabels;
    private final List<TestInfo> joinedTests = new ArrayList<>();

    void init(Context context, ABTestConfig config) {
        this.config = config;
        ABTestLog.debug("init appkey:" + (config.appKeyContext == null ? null : config.appKeyContext.appKey));
    }

    @Override
    public synchronized void setCustomLabels(Bundle labels) {
        customLabels = labels;
    }

    @Override
    public synchronized TestInfo[] getCurrentTests() {
        return joinedTests.toArray(new TestInfo[0]);
    }

    @Override
    public void onActivityResumed(Bundle extras) {
        ABTestLog.debug("onActivityResumed " + extras);
    }

    @Override
    public void onActivityPaused() {
        ABTestLog.debug("onActivityPaused");
    }

    @Override
    public void onActivityNewIntent(String dataString) {
        ABTestLog.debug("onActivityNewIntent " + dataString);
    }

    @Override
    public synchronized void onJoinTest(TestInfo test) {
        if (test != null) {
            joinedTests.add(test);
        }
    }
}
