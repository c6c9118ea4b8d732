/*
 * Enum singleton holding the Application passed to onCreate as a shared context;
 * getApplicationContext returns null until onCreate runs.
 */
package com.cybezo.ext.framework;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public enum  ApplicationHelper {
    @SuppressLint("StaticFieldLeak")
    INSTANCE;

    private Context appContext;

    public Context getApplicationContext(){
        return appContext;
    }

    public void onCreate(Application app){
        appContext = app;
    }
}
