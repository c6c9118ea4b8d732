package com.cybezo.settings.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.update.CybezoUpdateListener;
import com.cybezo.update.UpdateManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 关于
 */
public class CybezoAboutFragment extends BaseFragment {
    private String versionName;
    TextView currentVersionView;
    boolean firstUpdateCheck = true;
    CybezoUpdateListener updateListener = new CybezoUpdateListener() {
        @Override
        public void onUpdateResult(final int resultCode, final UpdateResponse response) {
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // result code 1: the installed version is already the latest
                    if (!firstUpdateCheck) {
                        if (resultCode == 1) {
                            MessageToast.showText(getActivity(), getString(R.string.update_has_been_latest_version));
                        } else {
                            currentVersionView.setText(R.string.update_has_found);
                            CybezoRedirector.showNewVersion(getActivity(), response);
                        }
                    } else {
                        if (resultCode == 1) {
                            currentVersionView.setText(R.string.update_has_been_latest_version);
                        } else {
                            currentVersionView.setText(R.string.update_has_found);
                            FragmentActivity activity = getActivity();
                            if (!SettingProvider.isIgnored(response.new_version)) {
                                CybezoRedirector.showNewVersion(activity, response);
                            }
                        }
                    }
                    firstUpdateCheck = false;
                }
            });
        }
    };

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_yifangyun, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String mPackName = getActivity().getPackageName();
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(mPackName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textVersion = (TextView) view.findViewById(R.id.version);
        StringBuilder builder = new StringBuilder("V ");
        builder.append(versionName);
        try {
            if (SystemHelper.isDebuggable(getContext()))
                builder.append("(debug)");
        } catch (Exception e) {
        }
        textVersion.setText(builder.toString());
        currentVersionView = (TextView) view.findViewById(R.id.current_version);
        view.findViewById(R.id.lin_check_update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstUpdateCheck = false;
                UpdateManager.getInstance(getActivity()).checkUpdate(updateListener);
            }
        });
        view.findViewById(R.id.lin_support_phone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = ((TextView) v.findViewById(R.id.contact_phone)).getText().toString().replace("-", "");
                LockManager.getInstance().skipNextLock(getActivity().getClass());
                ThirdPartyRedirect.dialPhone(CybezoAboutFragment.this, phone);
            }
        });
        view.findViewById(R.id.lin_support_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String description = null;
                try {
                    description = "{" +
                            "\"yfy_user_id\":" + AppDataCache.getUserInfo().getId() + "," +
                            "\"yfy_device_type\":" + "\"app\"" + "," +
                            "\"yfy_param1\":" + "\"" + Build.MODEL + "\"" + "," +
                            "\"yfy_param2\":" + "\"" + "Android" + "\"" + "," +
                            "\"yfy_param3\":" + "\"" + "v" + SystemHelper.getVersionName(getContext()) + "\"" +
                            "}";
                    Uri uri = Uri.parse("https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID&fromUrl=app&urlTitle=app&customFiled=" + URLEncoder.encode(description, "utf-8"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.ll_server).setOnClickListener(v -> {
            try {
                Uri uri = Uri.parse("https://www.company.example/home/service");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        view.findViewById(R.id.ll_privacy).setOnClickListener(v -> {
            try {
                Uri uri = Uri.parse("https://www.company.example/home/service_mobile");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        view.findViewById(R.id.ll_download).setOnClickListener(v -> QCodeDownloadActivity.start(getActivity()));
        TextView copyrightView = (TextView) view.findViewById(R.id.copyright);
        copyrightView.setText(getString(R.string.company_name) + getString(R.string.copyright_spacing) + getString(R.string.all_right_reserved));
        return view;
    }

    @Override
    public void onLoadData(boolean fromInitData, Bundle bundle) {
        super.onLoadData(fromInitData, bundle);
        if (fromInitData) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getInstance(getActivity()).checkUpdate(updateListener);
                }
            }, 300);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadingBuilder.dismiss(getSupportFragmentManager());
    }

    @Override
    protected String getPageTag() {
        return CybezoAboutFragment.class.toString();
    }
}
