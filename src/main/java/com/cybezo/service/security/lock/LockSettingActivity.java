package com.cybezo.service.security.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;

public class LockSettingActivity extends BaseActionBarActivity {
    boolean verified = false;

    @Override
    public String getPageName() {
        return LockSettingActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionBarHelperNew.setupActionBar(LockSettingActivity.this, getString(R.string.password_lock), true, new View.OnClickListener() {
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
        setContentView(R.layout.fragment_container);
        if (!LockManager.getInstance().isNumberLockEnabled() && !LockManager.getInstance().isPatternLockEnabled()) {
            showSettingFragment();
        } else if (verified) {
            showSettingFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("lock_title_number", getString(R.string.please_input_password));
            bundle.putString("lock_title_pattern", getString(R.string.please_input_pattern_password));
            showVerifyFragment(bundle, verifyListener);
        }
    }

    private LockViewFragment.OnLockVerifyListener verifyListener = new LockViewFragment.OnLockVerifyListener() {
        @Override
        public void onVerified(boolean success) {
            if (success) {
                verified = true;
                showSettingFragment();
            } else {
                verified = false;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof LockViewFragment && verified) {
            showSettingFragment();
        } else {
            super.onBackPressed();
        }
    }

    private void showVerifyFragment(Bundle bundle, LockViewFragment.OnLockVerifyListener listener) {
        LockViewFragment lockViewFragment = new LockViewFragment();
        lockViewFragment.setVerifyListener(listener);
        lockViewFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, lockViewFragment).commit();
    }

    final void showSettingFragment() {
        initActionBar();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new LockSettingFragment()).commit();
    }

    public final void showClosePasswordFlow() {
        ActionBarHelperNew.setupActionBar(LockSettingActivity.this, getString(R.string.close_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingFragment();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", getString(R.string.please_input_password));
        bundle.putString("lock_title_pattern", getString(R.string.please_input_pattern_password));
        showVerifyFragment(bundle, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerified(boolean success) {
                if (success) {
                    LockManager.getInstance().closeLock(LockSettingActivity.this);
                    showSettingFragment();
                    AnalysisManager.logEvent(asBaseActivity(), EventType.Setting_Disable_Lock);
                    LoadingBuilder.builder().content(getString(R.string.password_lock_been_closed)).type(LoadingBuilder.Type.success).build().show(getSupportFragmentManager());
                }
            }
        });
    }

    public final void showChangePasswordFlow() {
        ActionBarHelperNew.setupActionBar(LockSettingActivity.this, getString(R.string.change_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingFragment();
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", getString(R.string.please_input_origin_password));
        bundle.putString("lock_title_pattern", getString(R.string.please_input_origin_pattern_password));
        showVerifyFragment(bundle, new LockViewFragment.OnLockVerifyListener() {
            @Override
            public void onVerified(boolean success) {
                if (success) {
                    Intent intent = new Intent(asBaseActivity(), LockModeChooseActivity.class);
                    intent.putExtra("lock_mode_modify_password", true);
                    asBaseActivity().startActivityForResult(intent, 31);
                    showSettingFragment();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 31 && resultCode == RESULT_OK) {
            LoadingBuilder.builder().content(getString(R.string.password_has_been_modified)).type(LoadingBuilder.Type.success).build().show(getSupportFragmentManager());
        }
    }
}
