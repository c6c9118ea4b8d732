/*
 * Deferred install step that NewVersionDialog runs from onActivityResult; it retries installing
 * the APK at the saved path after request code 222 returns RESULT_OK.
 */
package com.cybezo.update;

import android.app.Activity;

import com.cybezo.base.baseutils.ThirdPartyRedirect;

class NewVersionDialog$3$1 implements Runnable {
    final NewVersionDialog$3 outer;
    final String path;

    NewVersionDialog$3$1(NewVersionDialog$3 outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void run() {
        ThirdPartyRedirect.installApk((Activity) outer.dialog, path);
    }
}
