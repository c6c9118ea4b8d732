/*
 * Settings screen that binds its annotated views, seeds two switches from SettingProvider and
 * writes each toggle straight back, and sends taps on the language, cache and lock rows to
 * CybezoRedirector. The lock row is gated. If the user info reports no screen lock support and
 * neither a number nor a pattern lock is enabled, a tap only shows a toast, and onCreate shows a
 * tip and dims the arrow. In non-release builds a test area opens a dialog that shows the push
 * token and offers to copy it.
 */
package com.cybezo.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.tools.CybezoPush;
import com.cybezo.widget.switchbutton.SwitchButton;

public class SettingActivity extends BaseActionBarActivity {
    /**
     * These fields are filled by ViewBinder.bind in onCreate from the ids in their annotations, so
     * they must not be touched before that call.
     */
    @ViewBind(id = R.id.switch_login_state)
    private SwitchButton switchLoginState;
    @ViewBind(id = R.id.wify_download_only)
    private SwitchButton switchWifiDownloadOnly;
    @ViewBind(id = R.id.lin_language)
    private View areaLanguage;
    @ViewBind(id = R.id.lin_cache)
    private View areaCache;
    @ViewBind(id = R.id.lin_password_lock)
    private View areaPasswordLock;
    @ViewBind(id = R.id.text_tip_lock_for_experience)
    private TextView textTipLockForExperience;
    @ViewBind(id = R.id.array_right_password)
    private ImageView imageLockRightArrow;


    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(R.string.setting)).build();
        getActionLayoutManager().applyParams(params);
        return false;
    }

    @Override
    public String getPageName() {
        return SettingActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView so that the annotated ids can be found in the
        // inflated activity_setting layout.
        ViewBinder.bind(this);
        // Checked states are seeded before the listeners are attached below, so seeding does not
        // write the same values back to SettingProvider.
        switchWifiDownloadOnly.setChecked(SettingProvider.isWifiDownloadOnly());
        switchLoginState.setChecked(SettingProvider.isKeepLoginInState());

        areaLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startLanguageSetting(SettingActivity.this);
            }
        });
        areaCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startClearCache(SettingActivity.this);
            }
        });
        areaPasswordLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock state is read again on each tap rather than reused from onCreate. For
                // example, a user whose plan lacks screen lock support but who already has a
                // pattern lock still reaches lock settings to manage it.
                boolean isLockEnable = LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled();
                if (!AppDataCache.getUserInfo().isSupportScreenLock() && !isLockEnable) {//试用计划 设置锁屏密码
                    MessageToast.showText(getContext(), getString(R.string.tip_pass_lock_for_plan_experience));
                } else {
                    CybezoRedirector.startLockSetting(SettingActivity.this);
                }

            }
        });
        switchWifiDownloadOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.setWifiDownloadOnly(isChecked);
            }
        });
        switchLoginState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingProvider.setKeepLoginInState(isChecked);

            }
        });

        // Same condition as the tap handler, but checked once at creation. The tip visibility and
        // the 0.4 alpha are not refreshed if the lock state changes while this activity stays
        // alive.
        boolean isLockEnable = LockManager.getInstance().isNumberLockEnabled() || LockManager.getInstance().isPatternLockEnabled();
        if (!AppDataCache.getUserInfo().isSupportScreenLock()&&!isLockEnable) {//试用计划 设置锁屏密码
            textTipLockForExperience.setVisibility(View.VISIBLE);
            imageLockRightArrow.setAlpha(0.4f);
        } else {
            textTipLockForExperience.setVisibility(View.GONE);
        }
        setupTestArea();

    }

    private void setupTestArea() {
        final View testArea = findViewById(R.id.test_area);
        // Release builds hide the test area and attach no listener, so the push token dialog can
        // only be reached through this row in non-release builds.
        if (AppDebug.isRelease()) {
            testArea.setVisibility(View.GONE);
        } else {
            testArea.setVisibility(View.VISIBLE);
            findViewById(R.id.lin_push_type).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPushTokenDialog();
                }
            });
        }

    }

    public void showPushTokenDialog() {
        final String token = SettingProvider.getPushToken();
        // The positional placeholders take CybezoPush.TAG and the stored token; String.format
        // prints a null token as the text "null".
        final String message = String.format("推送类型：%1$s\n推送token：%2$s", CybezoPush.TAG, token);
        // Cancel is disabled, so the dialog closes only through its buttons, and the click handler
        // dismisses it for either one.
        SimpleDialogBuilder.builder().setCancelAble(false)
                .setContent(message)
                .setCancelText(getString(com.cybezo.base.R.string.close))
                .setOkText(getString(R.string.copy))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button copies, and it copies the whole formatted
                        // message rather than just the token; the close button only dismisses.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ThirdPartyRedirect.copyToClipboard((Context) SettingActivity.this, message);
                            MessageToast.showText(SettingActivity.this, "已复制到剪贴板");
                        }
                        dialog.dismiss();
                    }
                }).build().show(getSupportFragmentManager(), "push_type_dialog");
    }

}
