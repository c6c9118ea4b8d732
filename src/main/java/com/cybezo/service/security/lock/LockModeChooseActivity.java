/*
 * Lets the user choose number or pattern lock and set its password by entering it twice. Choosing
 * a mode hides the choose area and puts a matching lock fragment into the container. The fragment
 * reports input through stateListener, whose verifyPassword keeps the first entry, asks for it
 * again, and on a match saves it through LockManager, sets RESULT_OK and finishes. A mismatch
 * drops the first entry and restarts in the same mode, while back from entry returns to the choose
 * area and back from there leaves.
 */
package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionBarHelperNew;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.service.R;
import com.cybezo.service.security.lock.numberlock.NumberLockFragment;
import com.cybezo.service.security.lock.patternlock.PatternLockFragment;

public class LockModeChooseActivity extends BaseActionBarActivity {

    /**
     * 手势密码至少连接的点数（每个点在密码串中占两位）
     */
    private static final int MIN_PATTERN_POINTS = 4;

    private boolean modifyPassword;
    private View chooseArea;
    private View container;
    private LockFragment lockFragment;
    private int lockMode = LockManager.LOCK_MODE_NONE;
    private String firstPassword;

    @Override
    public String getPageName() {
        return LockModeChooseActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionBarHelperNew.setupActionBar(this, getString(modifyPassword ? R.string.change_password : R.string.set_password), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; initActionBar uses it to pick the change-password or
        // set-password title.
        modifyPassword = getIntent().getBooleanExtra("lock_mode_modify_password", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_mode_choose);
        chooseArea = findViewById(R.id.area_lock_mode_choose);
        container = findViewById(R.id.container);
        findViewById(R.id.area_number_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPasswordFragment(LockManager.LOCK_MODE_NUMBER);
            }
        });
        findViewById(R.id.area_pattern_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetPasswordFragment(LockManager.LOCK_MODE_PATTERN);
            }
        });
        showChooseArea();
    }

    @Override
    public void onBackPressed() {
        if (lockFragment != null) {
            showChooseArea();
        } else {
            super.onBackPressed();
        }
    }

    private void showChooseArea() {
        if (lockFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lockFragment).commitAllowingStateLoss();
            lockFragment = null;
        }
        // Clearing mode and first entry means the next choice always starts at the first-entry
        // step.
        lockMode = LockManager.LOCK_MODE_NONE;
        firstPassword = null;
        chooseArea.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    final void showSetPasswordFragment(int mode) {
        // Each choice creates a new fragment that replaces whatever the container holds;
        // forgot-password and fingerprint options are turned off on this screen.
        lockMode = mode;
        firstPassword = null;
        if (mode == LockManager.LOCK_MODE_NUMBER) {
            lockFragment = new NumberLockFragment();
        } else {
            lockFragment = new PatternLockFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("lock_show_forgot_pwd", false);
        bundle.putBoolean("lock_show_finger_print", false);
        bundle.putString("lock_title_number", getString(R.string.please_set_password));
        bundle.putString("lock_title_pattern", getString(R.string.please_set_pattern_password));
        lockFragment.setArguments(bundle);
        lockFragment.setStateListener(stateListener);
        chooseArea.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commitAllowingStateLoss();
    }

    /**
     * In pattern mode with no first entry this gives the set-pattern title; after one accepted
     * entry it gives the input-again title.
     */
    private String getCurrentTitle() {
        boolean number = lockMode == LockManager.LOCK_MODE_NUMBER;
        if (firstPassword == null) {
            return getString(number ? R.string.please_set_password : R.string.please_set_pattern_password);
        }
        return getString(number ? R.string.please_input_password_again : R.string.please_input_pattern_password_again);
    }

    private final LockFragment.OnLockStateChangeListener stateListener = new LockFragment.OnLockStateChangeListener() {
        @Override
        public void onLockShown() {
            // Shows the title for the current step as soon as the fragment appears.
            lockFragment.onInputChanged(getCurrentTitle());
        }

        @Override
        public boolean verifyPassword(String password) {
            if (TextUtils.isEmpty(password)) {
                return false;
            }
            // A pattern joining 3 points gives 6 characters, below 4 × 2 = 8, so it is rejected
            // with a message and is not kept as the first entry.
            if (lockMode == LockManager.LOCK_MODE_PATTERN && password.length() < MIN_PATTERN_POINTS * 2) {
                lockFragment.setMessage(getString(R.string.pattern_password_too_short, MIN_PATTERN_POINTS));
                return false;
            }
            // The first valid entry is stored, the input is cleared for the second entry, and the
            // title switches to the input-again text.
            if (firstPassword == null) {
                firstPassword = password;
                if (lockMode == LockManager.LOCK_MODE_NUMBER) {
                    lockFragment.onLocked();
                } else {
                    // 手势视图在本回调返回后才更新状态，稍后再清空
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks lockFragment because back may have removed the fragment
                            // before the posted runnable runs.
                            if (lockFragment != null && lockFragment.isAdded()) {
                                lockFragment.onLocked();
                            }
                        }
                    });
                }
                lockFragment.onInputChanged(getCurrentTitle());
                return true;
            }
            // A mismatch restarts at the first entry in the same mode, and the same fragment stays
            // on screen.
            if (!firstPassword.equals(password)) {
                firstPassword = null;
                lockFragment.onInputChanged(getCurrentTitle());
                lockFragment.setMessage(getString(R.string.password_not_match_please_reset));
                return false;
            }
            // LockManager saves the hashed password, resets the error count and marks the app
            // unlocked.
            if (lockMode == LockManager.LOCK_MODE_NUMBER) {
                LockManager.getInstance().setNumberPassword(password);
            } else {
                LockManager.getInstance().setPatternPassword(password);
            }
            setResult(RESULT_OK);
            finish();
            return true;
        }
    };
}
