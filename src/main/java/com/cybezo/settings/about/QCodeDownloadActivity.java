package com.cybezo.settings.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.msg.R;

public class QCodeDownloadActivity extends BaseActionBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QCodeDownloadActivity.class));
    }

    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_qcode_download);
        String mPackName = asBaseActivity().getPackageName();
        try {
            versionName = asBaseActivity().getPackageManager().getPackageInfo(mPackName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textVersion = (TextView) findViewById(R.id.version);
        StringBuilder builder = new StringBuilder("V ");
        builder.append(versionName);
        try {
            if (SystemHelper.isDebuggable(getContext()))
                builder.append("(debug)");
        } catch (Exception e) {
        }
        textVersion.setText(builder.toString());

        TextView copyrightView = (TextView) findViewById(R.id.copyright);
        copyrightView.setText(getString(R.string.company_name) + getString(R.string.copyright_spacing) + getString(R.string.all_right_reserved));
    }

    @Override
    public String getPageName() {
        return AboutActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(R.string.app_download)).addAction(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more")).actionIconClick((v, action) -> {
            showShareDialog();
        }).build();
        getActionLayoutManager().applyParams(params);
        getActionLayoutManager().setActionEnabled(Action.more, true);
        return true;
    }

    private void showShareDialog() {
        DownloadShareDialog shareDialog = new DownloadShareDialog(getContext());
        shareDialog.setImpl(this);
        shareDialog.setDownloadUrl("https://app.company.example/android/product-v2/product-v2-android-latest.apk");
        shareDialog.show(getBaseActivity(), "download");
    }
}
