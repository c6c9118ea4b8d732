/*
 * Abstract lock screen: subclasses supply the keypad view, the lock icon, the message display and
 * the input handling. This base marks the window secure while the fragment lives and takes
 * fingerprint and title settings from saved state or arguments. It shows the forgot-password row
 * on request and runs the fingerprint check and error animations. Password checks go to an
 * OnLockStateChangeListener, and the phone vibrates on failure. playSuccessAnimation stores an
 * action that the shared animation callback runs once the animation ends.
 */
package com.cybezo.service.security.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;

public abstract class LockFragment extends Fragment {
    /**
     * These start empty but become null when a supplied bundle lacks the key, since getString then
     * returns null.
     */
    protected String titlePattern = "";
    protected String titleNumber = "";
    protected boolean showFingerprint;
    protected TextView titleText;
    protected TextView notificationText;
    /**
     * True between an animation's start and end callbacks; the error and check animations both set
     * it.
     */
    public boolean fingerprintAnimating;
    private View rootView;
    private ImageView lockImage;
    private ImageView fingerImage;
    private TextView forgotPwdText;
    private ViewGroup container;
    private AnimatedVectorDrawableCompat checkAnimation;
    private AnimatedVectorDrawableCompat errorAnimation;
    private OnLockStateChangeListener stateListener;
    private View operateArea;
    /**
     * Set by playSuccessAnimation, then run once and cleared when an animation ends.
     */
    Runnable pendingAction;
    private Animatable2Compat.AnimationCallback animationCallback = new Animatable2Compat.AnimationCallback() {
        // Both drawables register this one callback, so the end of either the check or the error
        // animation runs a pending action.
        @Override
        public void onAnimationStart(Drawable drawable) {
            fingerprintAnimating = true;
            onFingerprintStart();
        }

        @Override
        public void onAnimationEnd(Drawable drawable) {
            fingerprintAnimating = false;
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
            onFingerprintEnd();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window in the recent-apps view; onDestroy
        // clears it on the same activity window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Saved state is read before arguments, so after recreation the restored values win over
        // the original arguments.
        if(savedInstanceState != null){
            showFingerprint = savedInstanceState.getBoolean("lock_show_finger_print",false);
            titlePattern = savedInstanceState.getString("lock_title_pattern");
            titleNumber = savedInstanceState.getString("lock_title_number");
        }else if(getArguments() != null){
            showFingerprint = getArguments().getBoolean("lock_show_finger_print",false);
            titlePattern = getArguments().getString("lock_title_pattern");
            titleNumber = getArguments().getString("lock_title_number");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lock, null);
        lockImage = (ImageView) rootView.findViewById(R.id.iv_lock);
        fingerImage = (ImageView) rootView.findViewById(R.id.iv_finger);
        titleText = (TextView) rootView.findViewById(R.id.lock_title);
        notificationText = (TextView) rootView.findViewById(R.id.lock_notification);
        forgotPwdText = (TextView) rootView.findViewById(R.id.lock_forgot_pwd);
        this.container = (ViewGroup) rootView.findViewById(R.id.lock_view_container);
        operateArea = rootView.findViewById(R.id.area_operate);
        // -1 is MATCH_PARENT for both width and height, so the subclass keypad fills the
        // container.
        this.container.addView(createKeypadView(this.getContext()), new ViewGroup.LayoutParams(-1, -1));
        lockImage.setImageDrawable(createLockIcon(this.getContext()));

        // The listener is told each time the view is created, so it must be set before
        // onCreateView to hear about it.
        if(stateListener != null){
            stateListener.onLockShown();
        }

        Bundle bundle = getArguments();
        // Missing arguments are treated as an empty bundle, which leaves the forgot-password
        // option off.
        if (bundle == null) {
            bundle = new Bundle();
        }
        boolean showForgotPwd = bundle.getBoolean("lock_show_forgot_pwd", false);
        if (!showForgotPwd){
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            operateArea.setVisibility(View.INVISIBLE);
        }else {
            operateArea.setVisibility(View.VISIBLE);
            if(showForgotPwd){
                forgotPwdText.setVisibility(View.VISIBLE);
                forgotPwdText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForgetPwdDialog();
                    }
                });
            }else {
                forgotPwdText.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Animations are created only when fingerprint is enabled in LockManager and this instance
        // was asked to show it; otherwise both stay as they were, and checkAnimation is null
        // unless an earlier resume set it.
        if (LockManager.getInstance().isFingerprintEnabled() && this.showFingerprint) {
            this.checkAnimation = createAnimation(R.drawable.fingerprint_check_animated_vector);
            this.errorAnimation = createAnimation(R.drawable.fingerprint_error_animated_vector);
            fingerImage.setVisibility(View.VISIBLE);
            this.fingerImage.setImageDrawable(this.checkAnimation);
        } else {
            fingerImage.setVisibility(View.GONE);
        }
    }

    private AnimatedVectorDrawableCompat createAnimation(int resId) {
        AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(getContext(), resId);
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so its animation and callback do not reach
        // other drawables from the same resource.
        drawable = (AnimatedVectorDrawableCompat) drawable.mutate();
        drawable.registerAnimationCallback(this.animationCallback);
        return drawable;
    }

    @Override
    public void onDestroyView() {
        // Callbacks are removed before the view goes, so a running animation no longer calls back
        // into this fragment.
        if (this.checkAnimation != null) {
            this.checkAnimation.unregisterAnimationCallback(this.animationCallback);
        }
        if (this.errorAnimation != null) {
            this.errorAnimation.unregisterAnimationCallback(this.animationCallback);
        }
        super.onDestroyView();
    }

    protected void onFingerprintStart() {
    }

    protected void onFingerprintEnd() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("lock_show_finger_print",showFingerprint);
        outState.putString("lock_title_pattern",titlePattern);
        outState.putString("lock_title_number", titleNumber);
    }

    protected abstract void onLocked();

    protected abstract View createKeypadView(Context context);


    protected abstract Drawable createLockIcon(Context context);

    public abstract void onInputChanged(String oldInput);

    public abstract void clearInput();

    public void resetInput() {
        clearInput();
        setMessage("");
    }

    protected abstract void setMessage(String message);

    /**
     * With error set, the error animation plays if it exists; without it, the fingerprint image is
     * hidden entirely instead of being reset.
     */
    public void showMessageWithError(String message, boolean error) {
        setMessage(message);
        if (error) {
            if (this.errorAnimation != null) {
                fingerImage.setImageDrawable(this.errorAnimation);
                this.errorAnimation.start();
            }
        } else {
            this.fingerImage.setVisibility(View.GONE);
        }
    }

    public void showError(String message) {
        this.setMessage(message);
        if (this.errorAnimation != null) {
            this.fingerImage.setImageDrawable(this.errorAnimation);
            this.errorAnimation.start();
        }
    }

    public void playSuccessAnimation(Runnable action) {
        this.setMessage("");
        // Without a check animation the action runs at once; otherwise it waits for onAnimationEnd
        // and replaces any earlier pending action.
        if (this.checkAnimation == null) {
            if (action != null) {
                action.run();
            }
            return;
        }
        this.fingerImage.setImageDrawable(this.checkAnimation);
        this.pendingAction = action;
        this.checkAnimation.start();
    }

    public boolean verifyPassword(String pattern) {
        boolean correct = false;
        // With no listener the password counts as wrong, so the phone vibrates for 500 ms and
        // false is returned.
        if(stateListener != null){
            correct = stateListener.verifyPassword(pattern);
        }
        if (!correct) {
            SystemHelper.vibrate(getContext(), 500L);
        }
        return correct;
    }

    public void setStateListener(OnLockStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    private void showForgetPwdDialog() {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancel))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button hands off to LockManager without dismissing here;
                        // since the dialog cannot be cancelled, only its buttons close it.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            LockManager.getInstance().handleForgetPassword();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .setContentHolder(
                        new DialogContent.TextTips(getContext())
                                .setText(getString(R.string.tips_lock_exit_to_close))
                ).setCancelAble(false)
                .build()
                .show(getActivity().getSupportFragmentManager(), "lock_forget_pwd_tips");
    }

    /**
     * Implemented by the host: onLockShown fires from onCreateView, and verifyPassword decides
     * whether the entered pattern is accepted.
     */
    public interface OnLockStateChangeListener{
        public void onLockShown();
        public boolean verifyPassword(String pattern);
    }
}
