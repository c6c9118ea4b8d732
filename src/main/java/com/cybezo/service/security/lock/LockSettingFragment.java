package com.cybezo.service.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.service.R;
import com.cybezo.service.security.lock.fingerprint.CybezoFingerManager;
import com.cybezo.service.security.lock.fingerprint.FingerCheckDialog;
import com.cybezo.widget.switchbutton.SwitchButton;

public class LockSettingFragment extends BaseFragment {
    @Override
    protected String getPageTag() {
        return null;
    }

    private TextView switchLockText;
    private TextView changeLockText;
    private View securityTitle;
    private View securityArea;
    private View fingerprintArea;
    private View autoLockArea;
    private View autoExitArea;
    private TextView autoLockModeText;
    SwitchButton autoExitSwitch;
    SwitchButton fingerprintSwitch;
    CybezoFingerManager fingerManager;
    FingerCheckDialog fingerCheckDialog;

    LockSettingActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LockSettingActivity) getActivity();
        fingerManager = new CybezoFingerManager(getContext(), new CybezoFingerManager.CybezoFingerCallback() {
            @Override
            public void onAuthenticationStarted() {

            }

            @Override
            public void onSucceeded() {
                if (fingerCheckDialog != null)
                    fingerCheckDialog.showCheckIcon();
                LockManager.getInstance().setFingerprintEnabled(true);
            }

            @Override
            public void onFailedAttempt(int failedAttempts) {
                fingerCheckDialog.showError(getString(R.string.finger_auth_failed_please_try_again));
                fingerManager.startAuthentication();
            }

            @Override
            public void onError(int error, CharSequence errString) {
                if (fingerCheckDialog != null) {
                    if (error == CybezoFingerManager.Companion.getErrorLockout()) {
                        fingerCheckDialog.showError(getString(R.string.finger_auth_too_many_times_please_try_again));
                    } else {
                        fingerCheckDialog.showError(getString(R.string.system_error_please_try_again));
                    }
                }
                fingerprintSwitch.setChecked(false);
            }

            @Override
            public void onHelp(CharSequence helpString) {

            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_setting,null);
        changeLockText = (TextView) view.findViewById(R.id.tv_change_lock);
        switchLockText = (TextView) view.findViewById(R.id.tv_switch_lock);
        securityTitle = view.findViewById(R.id.tv_security_setting_title);
        securityArea = view.findViewById(R.id.area_security_setting);
        fingerprintArea = view.findViewById(R.id.area_security_fingerprint);
        autoLockArea = view.findViewById(R.id.area_auto_lock);
        autoExitArea = view.findViewById(R.id.area_auto_exit);
        autoLockModeText = (TextView) view.findViewById(R.id.tv_auto_lock_mode);
        autoExitSwitch = (SwitchButton) view.findViewById(R.id.switch_auto_exit);
        fingerprintSwitch = (SwitchButton) view.findViewById(R.id.switch_fingerprint);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerprintSwitch.setCheckedImmediatelyNoEvent(LockManager.getInstance().isFingerprintEnabled());
        fingerManager.cancelAuthentication();
    if (fingerCheckDialog != null) {
        fingerCheckDialog.dismiss();
    }
    }

    private void refreshSettings() {
        if (!LockManager.getInstance().isNumberLockEnabled() && !LockManager.getInstance().isPatternLockEnabled()) {
            switchLockText.setText(R.string.start_use_password);
            changeLockText.setEnabled(false);
            switchLockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LockModeChooseActivity.class);
                    intent.putExtra("lock_mode_modify_password", false);
                    getContext().startActivity(intent);
                }
            });
            securityTitle.setVisibility(View.GONE);
            securityArea.setVisibility(View.GONE);
            fingerprintArea.setVisibility(View.GONE);
        } else {
            switchLockText.setText(R.string.close_password);
            changeLockText.setEnabled(true);
            securityTitle.setVisibility(View.VISIBLE);
            securityArea.setVisibility(View.VISIBLE);
            autoLockModeText.setText(LockManager.getInstance().getAutoLockModeText(getContext()));
            autoExitSwitch.setCheckedImmediately(LockManager.getInstance().isAutoExitEnabled());
            switchLockText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showClosePasswordFlow();
                }
            });
            changeLockText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.showChangePasswordFlow();
                }
            });
            autoLockArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LockAutoTimeChooseActivity.class));
                }
            });

            autoExitArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoExitSwitch.setChecked(!autoExitSwitch.isChecked());
                }
            });

            autoExitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LockManager.getInstance().setAutoExitEnabled(isChecked);
                }
            });

            fingerprintSwitch.setCheckedImmediatelyNoEvent(LockManager.getInstance().isFingerprintEnabled());
            fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        fingerManager.startAuthentication();
                        fingerCheckDialog = new FingerCheckDialog();
                        fingerCheckDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fingerprintSwitch.setChecked(false);
                            }
                        });
                        fingerCheckDialog.show(getSupportFragmentManager(), "tag");
                    } else {
                        fingerManager.cancelAuthentication();
                        LockManager.getInstance().setFingerprintEnabled(false);
                    }
                }
            });
            fingerprintArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                }
            });
            if (LockManager.getInstance().isFingerprintSupported(getActivity())) {
                fingerprintArea.setVisibility(View.VISIBLE);
            } else {
                fingerprintArea.setVisibility(View.GONE);
            }
        }
    }
}
