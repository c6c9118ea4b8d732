/*
 * Drives fling and zoom animations for a Host view. A fling is advanced once per animation frame
 * from an OverScroller and passed to Host.moveTo. A zoom is a 300 ms decelerating ValueAnimator
 * whose values go to Host.zoomCenteredTo around a fixed pivot. Starting either animation first
 * stops both, so at most one runs at a time. The fling calls Host.loadPages when the scroller
 * finishes; the zoom's end listener also calls it, which Animator triggers after cancel too.
 */
package com.cybezo.decoder.pdf.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

public class AnimationManager {

    public interface Host {
        void moveTo(float x, float y);

        void zoomCenteredTo(float zoom, PointF pivot);

        void loadPages();
    }

    private static final long ZOOM_DURATION_MS = 300;

    private final View view;
    private final Host host;
    private final OverScroller scroller;
    private ValueAnimator zoomAnimation;
    private boolean flinging;

    /**
     * Runs once per frame while flinging: it moves the host to the scroller's position and reposts
     * itself until the scroller reports it is done, then clears the flag and loads pages. The flag
     * check ends a step that was already posted before stopFling.
     */
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (!flinging) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                host.moveTo(scroller.getCurrX(), scroller.getCurrY());
                view.postOnAnimation(this);
            } else {
                flinging = false;
                host.loadPages();
            }
        }
    };

    public AnimationManager(View view, Host host) {
        this.view = view;
        this.host = host;
        this.scroller = new OverScroller(view.getContext());
    }

    public void startFlingAnimation(int startX, int startY, int velocityX, int velocityY,
                                    int minX, int maxX, int minY, int maxY) {
        stopAll();
        // The flag is set before the first step is posted, otherwise that step would return at
        // once.
        flinging = true;
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        view.postOnAnimation(flingStep);
    }

    public void startZoomAnimation(final float centerX, final float centerY, float zoomFrom, float zoomTo) {
        stopAll();
        zoomAnimation = ValueAnimator.ofFloat(zoomFrom, zoomTo);
        zoomAnimation.setInterpolator(new DecelerateInterpolator());
        zoomAnimation.setDuration(ZOOM_DURATION_MS);
        zoomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                host.zoomCenteredTo((Float) animation.getAnimatedValue(), new PointF(centerX, centerY));
            }
        });
        zoomAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                host.loadPages();
            }
        });
        zoomAnimation.start();
    }

    public boolean isFlinging() {
        return flinging;
    }

    /**
     * Jumps the scroller to its end and drops any posted step; unlike a natural finish, it does
     * not call loadPages.
     */
    public void stopFling() {
        flinging = false;
        scroller.forceFinished(true);
        view.removeCallbacks(flingStep);
    }

    /**
     * Cancelling the zoom fires its end listener, so host.loadPages still runs for an interrupted
     * zoom.
     */
    public void stopAll() {
        if (zoomAnimation != null) {
            zoomAnimation.cancel();
            zoomAnimation = null;
        }
        stopFling();
    }
}
