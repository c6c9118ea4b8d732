/*
 * Short-lived trampoline activity that acts on its launch intent and then always finishes inside
 * onCreate. An intent with an update extra installs the downloaded APK when its MD5 matches the
 * expected one; otherwise it starts the update service with that update. An intent with a message
 * route is handled directly only when logged in and either keep-login is on or the home activity
 * is on top. Otherwise the splash screen starts with the intent's extras, so the message travels
 * along.
 */
package com.cybezo.router;

import android.app.Activity;
import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.NetworkManager;
import com.cybezo.update.UpdateManager;

public class RouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateResponse update = (UpdateResponse) getIntent().getSerializableExtra("apk_update");
        if (update != null) {
            String path = UpdateManager.getApkPath(this, update);
            if (SystemHelper.checkFileMd5(path, update.new_md5)) {
                ThirdPartyRedirect.installApk(this, path);
            } else {
                UpdateManager.startUpdateService(this, update);
            }
        } else if (RouterManager.hasRoute(getIntent())) {
            if (NetworkManager.isLoggedIn() && (SettingProvider.isKeepLoginInState() || AppStateManager.isHomeActivityTop())) {
                RouterManager.route(this);
            } else {
                CybezoRedirector.startSplash(this, getIntent().getExtras());
            }
        }
        finish();
    }
}
