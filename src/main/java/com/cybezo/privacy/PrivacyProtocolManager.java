package com.cybezo.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.msg.R;
import com.cybezo.storage.StorageProvider;

public class PrivacyProtocolManager {
    private static final String KEY_AGREED = "privacy_protocol_agreed";

    public boolean isAgreed() {
        return StorageProvider.getStorage("app_config").getBoolean(KEY_AGREED, false);
    }

    public void checkPrivacy(final FragmentActivity activity, final View.OnClickListener disagreeListener,
                             final View.OnClickListener agreeListener) {
        if (isAgreed()) {
            agreeListener.onClick(null);
            return;
        }
        final ProtocolContent content = new ProtocolContent(activity);
        DialogBuilder.builder()
                .setTitle(activity.getString(R.string.privacy_protocol_title))
                .setContentHolder(content)
                .setCancelText(activity.getString(R.string.privacy_protocol_disagree))
                .setOkText(activity.getString(R.string.privacy_protocol_agree))
                .setCancelAble(false)
                .setCancelOnTouchOutside(false)
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            StorageProvider.getStorage("app_config").putBoolean(KEY_AGREED, true);
                            dialog.dismiss();
                            agreeListener.onClick(content.contentView);
                        } else {
                            disagreeListener.onClick(content.contentView);
                        }
                    }
                })
                .build()
                .show(activity.getSupportFragmentManager(), "privacy_protocol");
    }

    static class ProtocolContent extends DialogContent.ContentView {

        ProtocolContent(final Context context) {
            super(context);
            contentView.findViewById(R.id.privacy_terms_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyProtocolActivity.startServiceTerms(v.getContext());
                }
            });
            contentView.findViewById(R.id.privacy_policy_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyProtocolActivity.startPrivacyPolicy(v.getContext());
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_privacy_protocol;
        }
    }
}
