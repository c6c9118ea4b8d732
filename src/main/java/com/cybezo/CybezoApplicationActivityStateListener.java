/*
 * Relays activity lifecycle callbacks from the app state manager to the application and to
 * app-wide singletons. On creation it reports the current network availability to the connection
 * manager, but only for BaseActivity instances, and then tells the application an activity
 * started. On resume and pause it runs the superclass handling first and then notifies the
 * analytics manager.
 */
package com.cybezo;

import android.app.Activity;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.net.NetConnectionManager;

class CybezoApplicationActivityStateListener extends AppStateManager.SimpleStateChangeListener {

    final CybezoApplication application;

    CybezoApplicationActivityStateListener(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void onCreated(Activity activity) {
        if (activity instanceof BaseActivity) {
            NetConnectionManager.INSTANCE.notifyConnectionChanged(SystemHelper.isNetworkAvailable(activity));
        }
        application.handleActivityStarted();
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);
        AnalysisManager.onActivityResumed(activity);
    }

    @Override
    public void onPaused(Activity activity) {
        super.onPaused(activity);
        AnalysisManager.onActivityPaused(activity);
    }
}
