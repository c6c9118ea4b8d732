/*
 * Process-wide app lock that keeps a hashed number or pattern password, the wrong-attempt count
 * and the lock options in user config storage, and holds in memory whether the app is unlocked. As
 * an activity lifecycle callback it counts started activities to see when the app goes to the
 * background, and when the app returns it relocks if the time away reached the auto-lock delay.
 * Each resumed activity then gets a full-screen lock dialog fragment while locked, or has it
 * removed once unlocked. Too many wrong attempts with auto-exit on, or a forgotten password,
 * clears the lock and notifies the verify-failed listener.
 */
package com.cybezo.service.security.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cybezo.model.config.SettingProvider;
import com.cybezo.service.R;
import com.cybezo.service.security.SecurityUtils;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

public class LockManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Values stored under KEY_LOCK_MODE; the mode is also mixed into the password hash.
     */
    public static final int LOCK_MODE_NONE = 0;
    public static final int LOCK_MODE_NUMBER = 1;
    public static final int LOCK_MODE_PATTERN = 2;

    /**
     * With auto-exit on, reaching this many wrong attempts clears the lock, and from then on it
     * also disables fingerprint in canUseFingerprint.
     */
    public static final int MAX_ERROR_COUNT = 5;

    private static final String KEY_LOCK_MODE = "lock_mode";
    private static final String KEY_LOCK_PASSWORD = "lock_password";
    private static final String KEY_FINGERPRINT_ENABLED = "lock_fingerprint_enabled";
    private static final String KEY_AUTO_LOCK_TIME = "lock_auto_lock_time";
    private static final String KEY_AUTO_EXIT_ENABLED = "lock_auto_exit_enabled";
    private static final String KEY_ERROR_COUNT = "lock_error_count";

    private static final String LOCK_VIEW_TAG = "cybezo_lock_view";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private static volatile LockManager instance;

    private OnVerifyFailedListener verifyFailedListener;
    /**
     * Held only in memory and starts false, so in a fresh process with a password set, isLocked
     * stays true until an unlock.
     */
    private boolean unlocked = false;
    /**
     * Activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivityCount = 0;
    /**
     * elapsedRealtime when the started count last reached 0; 0 means there is no background period
     * waiting to be checked.
     */
    private long backgroundTime = 0;
    /**
     * Activity class exempt from relocking on the next return to the foreground; cleared after
     * that check whether or not it matched.
     */
    private Class<?> skipLockActivity;

    private LockManager() {
    }

    public static LockManager getInstance() {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application, OnVerifyFailedListener listener) {
        verifyFailedListener = listener;
        // Unregistering first keeps a repeated init from registering this instance twice, which
        // would double-count started activities.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setOnVerifyFailedListener(OnVerifyFailedListener listener) {
        verifyFailedListener = listener;
    }

    private Storage getStorage() {
        return StorageProvider.getStorage(SettingProvider.USER_CONFIG);
    }

    /**
     * The stored password decides: without one the mode is NONE, even if an old mode value is
     * still stored.
     */
    private int getLockMode() {
        Storage storage = getStorage();
        if (TextUtils.isEmpty(storage.getString(KEY_LOCK_PASSWORD, null))) {
            return LOCK_MODE_NONE;
        }
        return storage.getInt(KEY_LOCK_MODE, LOCK_MODE_NONE);
    }

    public boolean isLockEnabled() {
        return getLockMode() != LOCK_MODE_NONE;
    }

    public boolean isNumberLockEnabled() {
        return getLockMode() == LOCK_MODE_NUMBER;
    }

    public boolean isPatternLockEnabled() {
        return getLockMode() == LOCK_MODE_PATTERN;
    }

    public void setNumberPassword(String password) {
        setPassword(LOCK_MODE_NUMBER, password);
    }

    public void setPatternPassword(String password) {
        setPassword(LOCK_MODE_PATTERN, password);
    }

    /**
     * Mode, hash and a zeroed error count are written inside one storage transaction; setting a
     * password also marks the app unlocked.
     */
    private void setPassword(int mode, String password) {
        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("lock password is empty");
        }
        Storage storage = getStorage();
        storage.beginTransaction();
        storage.putInt(KEY_LOCK_MODE, mode);
        storage.putString(KEY_LOCK_PASSWORD, hashPassword(mode, password));
        storage.putInt(KEY_ERROR_COUNT, 0);
        storage.commitTransaction();
        unlocked = true;
    }

    public boolean checkNumberPassword(String password) {
        return checkPassword(LOCK_MODE_NUMBER, password);
    }

    public boolean checkPatternPassword(String password) {
        return checkPassword(LOCK_MODE_PATTERN, password);
    }

    private boolean checkPassword(int mode, String password) {
        // A check made in the wrong mode fails without counting as an error.
        if (getLockMode() != mode) {
            return false;
        }
        String saved = getStorage().getString(KEY_LOCK_PASSWORD, null);
        // Empty input is wrong and counts as an attempt; only hashes are compared, and setPassword
        // stores only the hash.
        boolean correct = !TextUtils.isEmpty(password) && hashPassword(mode, password).equals(saved);
        if (correct) {
            setErrorCount(0);
            unlocked = true;
            return true;
        }
        // With auto-exit on and 4 earlier errors, this attempt makes 5, equal to MAX_ERROR_COUNT,
        // and onVerifyFailed clears the lock; with auto-exit off the count just keeps growing.
        int errorCount = getErrorCount() + 1;
        setErrorCount(errorCount);
        if (isAutoExitEnabled() && errorCount >= MAX_ERROR_COUNT) {
            onVerifyFailed();
        }
        return false;
    }

    /**
     * The mode is part of the hashed text, so the same string hashes differently as a number
     * password and as a pattern password.
     */
    private static String hashPassword(int mode, String password) {
        return SecurityUtils.sha512("cybezo_lock_" + mode + ":" + password);
    }

    /**
     * Removes mode, password, fingerprint flag and error count, but keeps the auto-lock time and
     * auto-exit settings; context is not used.
     */
    public void closeLock(Context context) {
        Storage storage = getStorage();
        storage.beginTransaction();
        storage.remove(KEY_LOCK_MODE);
        storage.remove(KEY_LOCK_PASSWORD);
        storage.remove(KEY_FINGERPRINT_ENABLED);
        storage.remove(KEY_ERROR_COUNT);
        storage.commitTransaction();
        unlocked = true;
    }

    public void handleForgetPassword() {
        onVerifyFailed();
    }

    /**
     * The lock is cleared before the listener runs, so the listener already sees isLockEnabled as
     * false.
     */
    private void onVerifyFailed() {
        closeLock(null);
        if (verifyFailedListener != null) {
            verifyFailedListener.onVerifyFailed();
        }
    }

    public int getErrorCount() {
        return getStorage().getInt(KEY_ERROR_COUNT, 0);
    }

    public int getMaxErrorCount() {
        return MAX_ERROR_COUNT;
    }

    private void setErrorCount(int count) {
        getStorage().putInt(KEY_ERROR_COUNT, count);
    }

    public boolean isAutoExitEnabled() {
        return getStorage().getBoolean(KEY_AUTO_EXIT_ENABLED, false);
    }

    public void setAutoExitEnabled(boolean enabled) {
        getStorage().putBoolean(KEY_AUTO_EXIT_ENABLED, enabled);
    }

    public long getAutoLockTime() {
        return getStorage().getLong(KEY_AUTO_LOCK_TIME, 0L);
    }

    public void setAutoLockTime(long timeInMillis) {
        // Negative delays are stored as 0, which relocks on any return from the background.
        getStorage().putLong(KEY_AUTO_LOCK_TIME, Math.max(0L, timeInMillis));
    }

    /**
     * 0 gives the immediate text, 30000 gives 30 seconds, and 90000 gives 1 minute because the
     * integer division truncates.
     */
    public String getAutoLockModeText(Context context) {
        long time = getAutoLockTime();
        if (time <= 0) {
            return context.getString(R.string.immediately);
        } else if (time < 60 * 1000) {
            return context.getString(R.string.time_format_second, (int) (time / 1000));
        } else {
            return context.getString(R.string.time_format_minute, (int) (time / (60 * 1000)));
        }
    }

    public boolean isFingerprintEnabled() {
        // The fingerprint flag counts only while a password lock exists.
        return isLockEnabled() && getStorage().getBoolean(KEY_FINGERPRINT_ENABLED, false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        getStorage().putBoolean(KEY_FINGERPRINT_ENABLED, enabled);
    }

    public boolean isFingerprintSupported(Context context) {
        // FingerprintManager needs API 23 (M); a SecurityException from the service is treated as
        // unsupported.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean canUseFingerprint() {
        // Fingerprint is refused once auto-exit is on and the error limit is reached, so the
        // attempt limit applies to it too.
        return isFingerprintEnabled() && !(isAutoExitEnabled() && getErrorCount() >= MAX_ERROR_COUNT);
    }

    public boolean isLocked() {
        // Locked means a password exists and there has been no successful unlock since the last
        // relock.
        return isLockEnabled() && !unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * Applies only to the next return to the foreground, and only when the first activity started
     * then is of exactly this class.
     */
    public void skipNextLock(Class<?> activityClass) {
        skipLockActivity = activityClass;
    }





    /**
     * Activities that are not FragmentActivity get no lock view.
     */
    private void showLockView(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager.isDestroyed()) {
            return;
        }
        // A lock fragment already present, such as one restored with the activity, only gets a
        // fresh verify listener, so no second dialog is stacked.
        Fragment fragment = fragmentManager.findFragmentByTag(LOCK_VIEW_TAG);
        if (fragment instanceof LockViewFragment) {
            ((LockViewFragment) fragment).setVerifyListener(new LockVerifyListener((LockViewFragment) fragment));
            return;
        }
        LockViewFragment lockViewFragment = new LockViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lock_title_number", activity.getString(R.string.please_input_password));
        bundle.putString("lock_title_pattern", activity.getString(R.string.please_input_pattern_password));
        // Whether fingerprint is offered is fixed when the fragment is created.
        bundle.putBoolean("check_fingerprint", canUseFingerprint());
        lockViewFragment.setArguments(bundle);
        // Full screen and not cancelable, so back cannot close it; it goes away on a successful
        // verify or through hideLockView once unlocked.
        lockViewFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        lockViewFragment.setCancelable(false);
        lockViewFragment.setVerifyListener(new LockVerifyListener(lockViewFragment));
        // commitAllowingStateLoss lets the lock view be added even after the activity state was
        // saved.
        fragmentManager.beginTransaction().add(lockViewFragment, LOCK_VIEW_TAG).commitAllowingStateLoss();
    }

    private void hideLockView(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(LOCK_VIEW_TAG);
        if (fragment instanceof LockViewFragment) {
            ((LockViewFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * A successful verify marks the whole app unlocked and dismisses the fragment it is bound to;
     * a failed verify changes nothing here.
     */
    private final class LockVerifyListener implements LockViewFragment.OnLockVerifyListener {
        private final LockViewFragment fragment;

        LockVerifyListener(LockViewFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onVerified(boolean verify) {
            if (verify) {
                unlocked = true;
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Relocking is judged only when the count goes from 0 to 1 after a recorded background
        // time. With a 60000 ms delay, returning after 45 s stays unlocked, and returning after 60
        // s or more relocks unless the activity is the skipped class.
        startedActivityCount++;
        if (startedActivityCount == 1 && backgroundTime > 0) {
            boolean skip = skipLockActivity != null && skipLockActivity == activity.getClass();
            long elapsed = SystemClock.elapsedRealtime() - backgroundTime;
            if (!skip && elapsed >= getAutoLockTime()) {
                unlocked = false;
            }
            skipLockActivity = null;
            backgroundTime = 0;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs after onActivityStarted, so a relock decided there shows on this same resume.
        if (isLocked()) {
            showLockView(activity);
        } else {
            hideLockView(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 or more if a stop arrives without a counted start.
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        if (startedActivityCount == 0) {
            // Background time starts when the last started activity stops.
            backgroundTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnVerifyFailedListener {
        void onVerifyFailed();
    }
}
