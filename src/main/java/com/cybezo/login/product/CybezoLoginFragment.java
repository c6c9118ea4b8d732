package com.cybezo.login.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.router.RouterManager;
import com.cybezo.update.UpdateManager;

/**
 * 登陆fragment
 */
public class CybezoLoginFragment extends BaseFragment {
    private TextView currentEnv = null;
    private NetworkException exception;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exception = (NetworkException) getActivity().getIntent().getSerializableExtra("exception");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (exception != null) {
            if (NetworkException.NetExcep.demo_need_gegister.equals(exception.getExceptionType())) {
                CybezoRedirector.openWebPageAlt(this);
            } else if (NetworkException.NetExcep.api_version_notsupport.equals(exception.getExceptionType())) {
                UpdateManager.getInstance(getActivity()).showVersionTooLowDialog((BaseActivity) getActivity());
            } else {
                showErrorDialog(exception);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userloginnew, null);
        view.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        view.findViewById(R.id.user_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openWebPageAlt(CybezoLoginFragment.this);
            }
        });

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
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

    public void login() {
        CybezoRedirector.openWebPage(this);
    }

    protected void showErrorDialog(Throwable throwable) {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(throwable.getMessage()))
                .setCancelAble(false)
                .build()
                .show(getActivity().getSupportFragmentManager(), "EnterpirseExpired");
    }

    @Override
    public boolean canHandle(Throwable throwable) {
        if (ExpectedExceptionHandler.getNetExceptionType(throwable) == NetworkException.NetExcep.enterprise_expired) {
            showErrorDialog(throwable);
            return true;
        }
        return super.canHandle(throwable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            FragmentActivity activity = getActivity();
            // 10001: login, 10002: user invite
            if (requestCode == 10001) {
                if (activity != null) {
                    if (RouterManager.handlePendingRoute(getContext())) {
                        activity.supportFinishAfterTransition();
                    } else {
                        CybezoRedirector.handleExternalIntent(this, activity.getIntent());
                        CybezoAnimationUtils.transitionSlideRightIn(activity);
                        activity.supportFinishAfterTransition();
                    }
                }
            } else if (requestCode == 10002) {
                CybezoRedirector.startUserInvite(getContext(), true, null);
                if (activity != null) {
                    activity.supportFinishAfterTransition();
                }
            }
        }
    }

    @Override
    protected String getPageTag() {
        return "UserLogin";
    }
}
