package com.cybezo.base.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.cybezo.base.R;
import com.cybezo.ext.AppDebug;

public class CybezoAnimationUtils {
    public static void slideInFromTop(final View view) {
        Animation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static void slideOutToTop(final View view) {
        Animation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    public static void slideInFromBottom(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    public static void slideOutToBottom(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    public static void animateHeight(final View view, int height, Animator.AnimatorListener animatorListener) {
        ValueAnimator animator;
        animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = value.intValue();
                view.requestLayout();
            }
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public static void animateFanOut(View view, final float abs, final int index, final long duration, AnimationSet.AnimationListener listener) {
        int inner = (int) ((index - 1f) / 2);
        final int count = inner * 2 + 1;
        long time = (long) (duration / ((count - 1 + 1) * 2f + inner));
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        for (int i = 0; i < count; i++) {
            final int step = i % 2;
            float startXPecent = 0;
            float endXPecent = 0;
            if (step == 0) {
                startXPecent = i == 0 ? 0 : inner - (i - 2) / 2;
                endXPecent = inner - i / 2;
            } else {
                startXPecent = inner - (i - 1) / 2;
                endXPecent = startXPecent;
            }
            startXPecent = startXPecent * (step == 0 ? 1 : -1);
            endXPecent = endXPecent * (step == 0 ? -1 : 1);
            AppDebug.debug("jdoe", "第" + (i + 1) + "次动画的startXPercent:" + startXPecent / inner + "   endXPercent:" + endXPecent / inner);
            translateAnimation = new TranslateAnimation(startXPecent * abs / inner, endXPecent * abs / inner, 0, 0f);
            translateAnimation.setDuration((long) (Math.abs(endXPecent - startXPecent) * time));
            translateAnimation.setStartOffset((long) (animationSet.getDuration()));
            animationSet.addAnimation(translateAnimation);
        }
        AppDebug.debug("jdoe", "动画总用时:" + animationSet.getDuration());
        animationSet.setAnimationListener(listener);
        view.startAnimation(animationSet);
    }

    public static void transitionSlideRightIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    public static void transitionSlideLeftIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    public static void transitionSlideBottomIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_bottom_in,
                R.anim.anim_activity_no_change);
    }

    public static void transitionSlideBottomOut(Activity activity) {
        activity.overridePendingTransition(R.anim.anim_activity_no_change,
                R.anim.slide_bottom_out);
    }

    public static void transitionFade(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_fade_in,
                R.anim.activity_fade_out);
    }
}
