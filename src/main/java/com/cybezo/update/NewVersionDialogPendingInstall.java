/*
 * Deferred install step: when run, it retries installing the APK at the stored path, from the
 * dialog that the update listener belongs to.
 */
package com.cybezo.update;

import android.app.Activity;

import com.cybezo.base.baseutils.ThirdPartyRedirect;

class NewVersionDialogPendingInstall implements Runnable {
    final NewVersionDialogUpdateListener outer;
    final String path;

    NewVersionDialogPendingInstall(NewVersionDialogUpdateListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void run() {
        ThirdPartyRedirect.installApk((Activity) outer.dialog, path);
    }
}
