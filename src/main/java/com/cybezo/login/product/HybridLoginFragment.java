package com.cybezo.login.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.router.RouterManager;

/**
 * 基于h5的登陆页
 */
public class HybridLoginFragment extends BaseFragment {
    private TextView currentEnv = null;
    private View loginButton;
    private ImageView logoImage;

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userloginnew_hybrid, null);
        loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openWebPage(HybridLoginFragment.this);
            }
        });
        logoImage = (ImageView) view.findViewById(R.id.loginlogo);
        ImageCacheManager.getInstance().displayImage(getContext()
                , logoImage, AssetUtils.getLocaleAssetPath(getContext(), "loginlogo.png", SettingProvider.localeToString(AppDataCache.getLocale()))
                , DisplayImageOptions.builder().scaleType(ImageView.ScaleType.FIT_CENTER).build());
        currentEnv = (TextView) view.findViewById(R.id.tv_current_env);
        if (currentEnv != null) {
            if (AppDebug.isRelease()) {
                currentEnv.setVisibility(View.GONE);
            } else {
                currentEnv.setVisibility(View.VISIBLE);
                currentEnv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.startEnvSelect(activity);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentEnv == null || AppDebug.isRelease()) return;
        String url = ServiceConfig.getServerHost();
        String path = ServiceConfig.getHost();
        currentEnv.setText("当前环境:" + url + "  " + path);
    }

    @Override
    protected String getPageTag() {
        return HybridLoginFragment.class.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 10001: login
            if (requestCode == 10001) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (RouterManager.handlePendingRoute(activity)) {
                        activity.supportFinishAfterTransition();
                    } else {
                        CybezoRedirector.handleExternalIntent(this, activity.getIntent());
                        CybezoAnimationUtils.transitionSlideRightIn(activity);
                        activity.supportFinishAfterTransition();
                    }
                }
            }
        }
    }
}
