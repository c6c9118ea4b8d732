/*
 * Runnable that checks every 100 ms whether a debugger is connected or the application's
 * shouldTerminate returns true, and ends the process with status 0 on the first hit.
 */
package com.cybezo;

import android.os.Debug;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class CybezoApplicationDebuggerWatchdog implements Runnable {

    final CybezoApplication application;

    CybezoApplicationDebuggerWatchdog(CybezoApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // exits the process as soon as a debugger is attached or the application check fails
        while (true) {
            // An interrupt during sleep is only logged. The loop has no way out other than
            // System.exit, so interrupting the thread does not stop the checks.
            try {
                Thread.sleep(100);
                if (Debug.isDebuggerConnected()) {
                    System.exit(0);
                }
                if (application.shouldTerminate()) {
                    System.exit(0);
                }
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
