/*
 * Hosts the login screen. On creation it clears the offline and user storage groups, cancels all
 * notifications and puts the login fragment in the container, choosing the hybrid or the standard
 * fragment by customization mode. Network errors of the enterprise-expired type are caught and
 * shown in a dialog that cannot be dismissed without pressing OK. Back presses are offered to the
 * fragment first.
 */
package com.cybezo.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CustomizedInfo;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.login.product.CybezoLoginFragment;
import com.cybezo.login.product.HybridLoginFragment;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.service.push.NotificationSender;
import com.cybezo.storage.StorageProvider;

@Route(path = "/login/activity/UserLoginActivity")
public class UserLoginActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // This runs on every creation, recreation included, so cached user data is cleared each
        // time the screen is built.
        StorageProvider.clearGroup("group_offline");
        StorageProvider.clearGroup("group_user");
        NotificationSender.cancelAll2(this);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one tagged login_fragment, and replacing it again would drop that restored
        // instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, createLoginFragment(), "login_fragment").commit();
        }
    }


    protected void showEnterpriseExpiredDialog(final Throwable error) {
        DialogContent content = new DialogContent.TextTips(getContext()).setText(error.getMessage());
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setContentHolder(content)
                .setCancelAble(false).build().show(asBaseActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }

    @Override
    public boolean canHandle(Throwable error) {

        // Returning true marks the error as handled. All other error types fall through to the
        // base handler.
        if (ExpectedExceptionHandler.getNetExceptionType(error) == NetworkException.NetExcep.enterprise_expired){
            showEnterpriseExpiredDialog(error);
            return true;
        }
        return super.canHandle(error);
    }

    @Override
    public String getPageName() {
        return UserLoginActivity.class.toString();
    }

    protected BaseFragment createLoginFragment() {
        if (CustomizedInfo.isHybridMode()) {
            return new HybridLoginFragment();
        } else {
            return new CybezoLoginFragment();
        }
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("login_fragment");
        // The fragment tagged at creation gets the press first. If it consumes the press, the
        // activity stays; otherwise normal back handling runs.
        if (fragment != null && fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).consumeBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
