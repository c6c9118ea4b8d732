/*
 * A thread that runs the application's background initialization on the Application passed to its
 * constructor.
 */
package com.cybezo;

import android.app.Application;

final class CybezoApplicationClosure6 extends Thread {
    final Application application;

    CybezoApplicationClosure6(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        CybezoApplication.initInBackground(application);
    }
}
