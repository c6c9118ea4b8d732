/*
 * Thread that, once started, runs the application's static background initialization with the
 * stored Application instead of on the calling thread.
 */
package com.cybezo;

import android.app.Application;

final class CybezoApplicationBackgroundInitThread extends Thread {
    final Application application;

    CybezoApplicationBackgroundInitThread(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        CybezoApplication.initInBackground(application);
    }
}
