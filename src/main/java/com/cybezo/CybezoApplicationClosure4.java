package com.cybezo;

import android.app.Activity;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.net.NetworkManager;

class CybezoApplicationClosure4 extends AppStateManager.SimpleStateChangeListener {

    final CybezoApplication application;

    CybezoApplicationClosure4(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof BaseActivity) {
            NetworkManager.checkNetwork();
        }
        application.handleActivityStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        AnalysisManager.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        AnalysisManager.onActivityPaused(activity);
    }
}
