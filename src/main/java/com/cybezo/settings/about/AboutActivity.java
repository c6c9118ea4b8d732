/*
 * Shows either an app-download page with a share action or a plain about page, and picks both the
 * content fragment and the action bar from the same CustomizedInfo.isHybridMode() check so the two
 * always match. In hybrid mode the bar's "more" icon opens a share dialog with a download link.
 */
package com.cybezo.settings.about;

import android.os.Bundle;

import com.cybezo.CustomizedInfo;
import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.nwafu.R;

/**
 * 关于
 *
 */
public class AboutActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, createFragment()).commit();
        }
    }

    protected BaseFragment createFragment() {
        if (CustomizedInfo.isHybridMode()) {
            return new QCodeDownloadEnterpriseFragment();
        }
        return new CybezoAboutFragment();
    }


    @Override
    public String getPageName() {
        return AboutActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        if (CustomizedInfo.isHybridMode()) {
            ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(com.cybezo.msg.R.string.app_download)).addAction(new ActionIconBeen(com.cybezo.msg.R.drawable.vector_action_more, Action.more, "more")).actionIconClick((v, action) -> {
                showShareDialog();
            }).build();
            getActionLayoutManager().applyParams(params);
            // The more action is switched on explicitly after the params are applied.
            getActionLayoutManager().setActionEnabled(Action.more, true);
        } else {
            ActionBarHelperNew.setupBackActionBar(this, getString(com.cybezo.msg.R.string.about), true);
        }
        return true;
    }

    private void showShareDialog() {
        DownloadShareDialog shareDialog = new DownloadShareDialog(getContext());
        shareDialog.setImpl(this);
        // With host H and product id p, the link becomes H + "app/android/p/p-android-latest.apk".
        shareDialog.setDownloadUrl(ServiceConfig.getServerHost() + "app/android/" + CustomizedInfo.getProductId() + "/" + CustomizedInfo.getProductId() + "-android-latest.apk");
        shareDialog.show(getBaseActivity(), "download");
    }

}
