/*
 * Screen that runs real-name verification in two stages. It first hosts MobileNumberVerifyFragment
 * in the container, and once onPhoneVerified receives a verified phone it swaps that container for
 * the identity form. Submitting the form sends the name, the ID number and that phone to the
 * server. A success or in-verification status is written into the cached user info and ends the
 * screen with RESULT_OK; any other status only shows a failure toast and leaves the screen open.
 */
package com.cybezo.service.security.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.R;

public class RealNameActivity extends BaseActionBarActivity {
    private View identityArea;
    private EditText identityNameInput;
    private EditText identityNumberInput;
    /**
     * Null until onPhoneVerified runs; whatever it holds at submit time is sent with the ID-card
     * request.
     */
    private String verifiedPhone;

    @Override
    public String getPageName() {
        return RealNameActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        UserInfo userInfo = AppDataCache.getUserInfo();
        // A missing cached user counts as not personal, so the manager title is shown.
        boolean personal = userInfo != null && userInfo.isPersonal_user();
        ActionBarHelperNew.setupActionBar(this, getString(personal ? R.string.real_name_title_for_person : R.string.real_name_title_for_manager), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        identityArea = findViewById(R.id.ll_identity);
        identityNameInput = (EditText) findViewById(R.id.et_identity_name);
        identityNumberInput = (EditText) findViewById(R.id.et_identity_number);
        identityNameInput.setHint(R.string.identity_name);
        identityNumberInput.setHint(R.string.identity_card_number);
        TextView submitButton = (TextView) findViewById(R.id.btn_identity_submit);
        submitButton.setText(R.string.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed; empty values are not checked here and go to the server
                // as they are.
                verifyIdCard(identityNameInput.getText().toString().trim(), identityNumberInput.getText().toString().trim());
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MobileNumberVerifyFragment()).commit();
        }
    }

    /**
     * Stores the phone that passed verification for verifyIdCard, then hides the phone step and
     * shows the identity form.
     */
    void onPhoneVerified(String phone) {
        verifiedPhone = phone;
        findViewById(R.id.container).setVisibility(View.GONE);
        identityArea.setVisibility(View.VISIBLE);
    }

    private void verifyIdCard(String name, String number) {
        NetEngine.request(UserApi.verifyIdCard(name, number, verifiedPhone)).enqueue(new NetCallBack<DataTypes.UserIdentityResponse>() {
            @Override
            public void onSuccess(DataTypes.UserIdentityResponse response) {
                // A missing status object gives a null status, which matches neither accepted
                // value and so ends in the failure branch.
                String status = response.admin_user_identity_status == null ? null : response.admin_user_identity_status.status;
                boolean success = IdentityStatus.success_to_verify.name().equals(status);
                // Only success_to_verify and in_verification are accepted. Any other value,
                // including null, toasts the failure and returns without touching the cache or
                // closing the screen.
                if (!success && !IdentityStatus.in_verification.name().equals(status)) {
                    MessageToast.showResource(RealNameActivity.this, R.string.real_name_verify_failed);
                    return;
                }
                // The new status is written into the cached user and stored back. With no cached
                // user this write is skipped, but the screen still reports the result and
                // finishes.
                UserInfo userInfo = AppDataCache.getUserInfo();
                if (userInfo != null) {
                    userInfo.setEnterprise_admin_user_real_name_identity_status(status);
                    AppDataCache.setUserInfo(userInfo);
                }
                MessageToast.showResource(RealNameActivity.this, success ? R.string.real_name_verify_success : R.string.real_name_verify_in_process);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request only toasts its message; the screen and its inputs stay as they
                // are.
                MessageToast.showText(RealNameActivity.this, e.getMessage());
            }
        });
    }
}
