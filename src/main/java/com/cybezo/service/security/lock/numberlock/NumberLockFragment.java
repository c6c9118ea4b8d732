package com.cybezo.service.security.lock.numberlock;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;
import com.cybezo.service.security.lock.LockFragment;

import java.util.ArrayList;

public class NumberLockFragment extends LockFragment {

    private ArrayList<View> tipViews = new ArrayList<>();

    ArrayList<String> digits = new ArrayList<>();

    View areaCheckedTips;

    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!fingerprintAnimating) {
                setMessage("");
                if (v != null) {
                    String str = digitForId(v.getId());
                    if (str != null) {
                        digits.add(str);
                        refreshTipViews();
                        if (digits.size() >= 4) {
                            if (!verifyPassword(getInputPassword())) {
                                playErrorShake();
                            }
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMessage("");
            if (digits.size() > 0) {
                digits.remove(digits.size() - 1);
            }
            refreshTipViews();
        }
    };

    @Override
    protected View createKeypadView(Context context) {
        tipViews.clear();
        onLocked();
        View view = LayoutInflater.from(context).inflate(R.layout.lock_number_view, null);
        areaCheckedTips = view.findViewById(R.id.area_checked_tips);
        view.findViewById(R.id.tv_0).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_1).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_2).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_3).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_4).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_5).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_6).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_7).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_8).setOnClickListener(digitClickListener);
        view.findViewById(R.id.tv_9).setOnClickListener(digitClickListener);
        view.findViewById(R.id.ll_delete).setOnClickListener(deleteClickListener);
        tipViews.add(view.findViewById(R.id.tip_checked_1));
        tipViews.add(view.findViewById(R.id.tip_checked_2));
        tipViews.add(view.findViewById(R.id.tip_checked_3));
        tipViews.add(view.findViewById(R.id.tip_checked_4));
        setMessage("");
        return view;
    }

    @Override
    protected Drawable createLockIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_lock);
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
            titleText.setText(titleNumber);
        }
    }

    @Override
    protected void onLocked() {
        digits.clear();
        refreshTipViews();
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
            onInputChanged(getString(R.string.please_enter_psw));
        }
    }

    final String getInputPassword() {
        StringBuilder builder = new StringBuilder();
        for (String string : digits) {
            builder.append(string);
        }
        return builder.toString();
    }

    private String digitForId(int id) {
        if (id == R.id.tv_0) {
            return "0";
        } else if (id == R.id.tv_1) {
            return "1";
        } else if (id == R.id.tv_2) {
            return "2";
        } else if (id == R.id.tv_3) {
            return "3";
        } else if (id == R.id.tv_4) {
            return "4";
        } else if (id == R.id.tv_5) {
            return "5";
        } else if (id == R.id.tv_6) {
            return "6";
        } else if (id == R.id.tv_7) {
            return "7";
        } else if (id == R.id.tv_8) {
            return "8";
        } else if (id == R.id.tv_9) {
            return "9";
        }
        return null;
    }

    final void refreshTipViews() {
        for (int i = 0; i < tipViews.size(); i++) {
            View view = tipViews.get(i);
            if (i > digits.size() - 1) {
                view.setBackgroundResource(R.drawable.lock_number_bg_normal);
            } else {
                view.setBackgroundResource(R.drawable.lock_number_bg_pressed);
            }
        }
    }

    final void playErrorShake() {
        fingerprintAnimating = true;
        CybezoAnimationUtils.animateFanOut(areaCheckedTips, SystemHelper.dpToPx(getContext(), 15.0F), 6, 500L, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                areaCheckedTips.clearAnimation();
                onLocked();
                fingerprintAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
