package com.cybezo.service.security.lock.patternlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.R;
import com.cybezo.service.security.lock.LockFragment;

public class PatternLockFragment extends LockFragment {

    PatternView patternView;

    @Override
    protected View createKeypadView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lock_pattern_view, null);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        patternView = new PatternView.Builder(getActivity())
                .setPatternClass(PointPattern.class)
                .setGridSize(3)
                .setDrawOnTop(true)
                .setButtonSize(getResources().getDimensionPixelOffset(R.dimen.lock_button_size))
                .setSpacing(getResources().getDimensionPixelOffset(R.dimen.lock_button_margin_spacing) * 2)
                .setColors(getResources().getColor(R.color.lock_password_normal), getResources().getColor(R.color.lock_password_select),
                        getResources().getColor(R.color.lock_password_error), getResources().getColor(R.color.lock_password_bg))
                .build();
        patternView.setOnChangedListener(changeListener);
        container.addView(patternView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setMessage("");
        return view;
    }

    private PatternView.OnChangedListener changeListener = new PatternView.OnChangedListener() {
        @Override
        public boolean onPatternChecked(String password) {
            boolean checkResult = verifyPassword(password);
            if (!checkResult) {
                patternView.postDelayed(resetRunnable, 1000);
            }
            return checkResult;
        }

        @Override
        public void onPatternSelected() {
            setMessage("");
            patternView.removeCallbacks(resetRunnable);
        }
    };

    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            onLocked();
        }
    };

    @Override
    protected Drawable createLockIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_gesture);
    }

    @Override
    public void onInputChanged(String stringInput) {
        if (titleText != null) {
            titleText.setText(stringInput);
        }
    }

    @Override
    public void clearInput() {
        if (titleText != null) {
            titleText.setText(titlePattern);
        }
    }

    @Override
    protected void onLocked() {
        patternView.reset();
    }

    @Override
    protected void setMessage(String message) {
        notificationText.setVisibility(TextUtils.isEmpty(message) ? View.INVISIBLE : View.VISIBLE);
        notificationText.setText(message);
    }

    @Override
    public void showMessageWithError(String message, boolean fingerprint) {
        super.showMessageWithError(message, fingerprint);
        if (!fingerprint) {
            onInputChanged(getString(R.string.please_input_pattern_password));
        }
    }

    @Override
    protected void onFingerprintStart() {
        patternView.setTouchable(false);
    }

    @Override
    protected void onFingerprintEnd() {
        patternView.setTouchable(true);
    }
}
