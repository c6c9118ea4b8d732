package com.cybezo;

import android.app.Application;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.framework.ApplicationHelper;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The application: starts the app's managers, in the order they rest on each other.
 */
public class CybezoApplication extends Application {
    private static CybezoApplication instance;

    public static CybezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApplicationHelper.INSTANCE.onCreate(this);
        CustomizedInfo.loadPackageMetaData(this, getPackageName());
        RxJavaPlugins.setErrorHandler(new CybezoApplicationClosure2(this));
        AppStateManager.init(new AppStateManager.Builder(this));
    }
}
