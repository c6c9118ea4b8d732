package com.cybezo.service.security.lock;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.fingerprint.CybezoFingerManager;
import com.cybezo.service.security.lock.numberlock.NumberLockFragment;
import com.cybezo.service.security.lock.patternlock.PatternLockFragment;

public class LockViewFragment extends DialogFragment {

    LockFragment lockFragment;
    private String patternTitle = "";
    private String numberTitle = "";
    private boolean checkFingerprint = false;
    private CybezoFingerManager fingerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerManager = new CybezoFingerManager(getContext(), fingerCallback);
    }

    private CybezoFingerManager.CybezoFingerCallback fingerCallback = new CybezoFingerManager.CybezoFingerCallback() {
        @Override
        public void onAuthenticationStarted() {
            lockFragment.resetInput();
        }

        @Override
        public void onSucceeded() {
            lockFragment.playSuccessAnimation(new Runnable() {
                @Override
                public void run() {
                    LockManager.getInstance().setUnlocked(true);
                    if (verifyListener != null) {
                        verifyListener.onVerified(true);
                    }
                }
            });
        }

        @Override
        public void onFailedAttempt(int failedAttempts) {
            lockFragment.showError(getString(R.string.tips_fingerprint_error_num, failedAttempts));
            LockManager.getInstance().setUnlocked(false);
            if (verifyListener != null) {
                verifyListener.onVerified(false);
            }
        }

        @Override
        public void onError(int error, CharSequence errString) {
            if (error == CybezoFingerManager.Companion.getErrorLockout()) {
                lockFragment.showMessageWithError(getString(R.string.finger_auth_too_many_times), false);
            } else {
                lockFragment.showMessageWithError(getString(R.string.system_error_please_try_again), true);
            }
        }

        @Override
        public void onHelp(CharSequence helpString) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            patternTitle = bundle.getString("lock_title_pattern");
            numberTitle = bundle.getString("lock_title_number");
            checkFingerprint = bundle.getBoolean("check_fingerprint");
        }
        View view = inflater.inflate(R.layout.fragment_container, null);
        view.setBackgroundResource(R.color.white);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLockFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fingerManager.isAvailable() && LockManager.getInstance().canUseFingerprint() && checkFingerprint) {
            fingerManager.startAuthentication();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fingerManager.cancelAuthentication();
    }

    /**
     * 根据配置选择相应的解锁页面
     */
    private void showLockFragment() {
        if (LockManager.getInstance().isNumberLockEnabled()) {
            lockFragment = new NumberLockFragment();
        } else if (LockManager.getInstance().isPatternLockEnabled()) {
            lockFragment = new PatternLockFragment();
        } else {
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            } else {
                getActivity().onBackPressed();
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("lock_show_forgot_pwd", true);
        bundle.putBoolean("lock_show_finger_print", checkFingerprint);
        bundle.putString("lock_title_pattern", patternTitle);
        bundle.putString("lock_title_number", numberTitle);
        lockFragment.setArguments(bundle);
        lockFragment.setStateListener(stateListener);
        getChildFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commit();
    }

    OnLockVerifyListener verifyListener;

    public void setVerifyListener(OnLockVerifyListener listener) {
        verifyListener = listener;
    }

    /**
     * 校验密码回调
     */
    public interface OnLockVerifyListener {
        void onVerified(boolean verify);
    }

    /**
     * 当前解锁页面对应的标题
     */
    final String getCurrentTitle() {
        if (lockFragment instanceof NumberLockFragment) {
            return numberTitle;
        } else if (lockFragment instanceof PatternLockFragment) {
            return patternTitle;
        } else {
            return "";
        }
    }

    final String getErrorTip() {
        if (!LockManager.getInstance().isAutoExitEnabled()) return "";
        int count = LockManager.getInstance().getMaxErrorCount() - LockManager.getInstance().getErrorCount();
        return getString(R.string.tips_lock_password_error_num, count);
    }

    private LockFragment.OnLockStateChangeListener stateListener = new LockFragment.OnLockStateChangeListener() {
        @Override
        public boolean verifyPassword(String password) {
            boolean verify = false;
            if (lockFragment instanceof NumberLockFragment) {
                verify = LockManager.getInstance().checkNumberPassword(password);
            } else if (lockFragment instanceof PatternLockFragment) {
                verify = LockManager.getInstance().checkPatternPassword(password);
            }
            if (!verify && isAdded())
                lockFragment.setMessage(getErrorTip());
            if (verifyListener != null) {
                verifyListener.onVerified(verify);
            }
            return verify;
        }

        @Override
        public void onLockShown() {
            lockFragment.onInputChanged(getCurrentTitle());
        }
    };
}
