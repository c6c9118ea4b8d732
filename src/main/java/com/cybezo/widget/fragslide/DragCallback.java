package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.cybezo.widget.NullSafeStack;

class DragCallback extends ViewDragHelper.Callback {

    final FragSlideDragHelper helper;

    DragCallback(FragSlideDragHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean tryCaptureView(View capture, int pointerId) {
        final NullSafeStack<Fragment> stack = helper.getFragmentStack();
        if (stack.size() <= 1)
            return false;
        else {
            final Fragment top = stack.peek();
            return capture == (top != null ? top.getView() : null);
        }
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        if (dx > 0) {
            return Math.min(left, helper.container.getPaddingLeft() + helper.container.getWidth());
        } else
            return Math.max(left, helper.container.getPaddingLeft());
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return helper.container.getWidth() - helper.container.getPaddingLeft() - helper.container.getPaddingRight();
    }

    @Override
    public void onViewDragStateChanged(int state) {
        if (state == ViewDragHelper.STATE_DRAGGING) {
            helper.startExit();
            helper.container.getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (state == ViewDragHelper.STATE_IDLE) {
            final Fragment top = helper.getFragmentStack().peek();
            final View exitingView = top != null ? top.getView() : null;
            if (exitingView != null) {
                if (exitingView.getLeft() == helper.container.getPaddingLeft()) {
                    helper.endEnter();
                } else {
                    helper.endExit();
                }
            }
        }
    }


    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        final NullSafeStack<Fragment> stack = helper.getFragmentStack();
        final Fragment topFragment = stack.peek();
        final Fragment underFragment = stack.peek(1);
        View topView = topFragment != null ? topFragment.getView() : null;
        View underView = underFragment != null ? underFragment.getView() : null;
        final int parentLeft = helper.container.getPaddingLeft();
        final int slideWidth = helper.getSlideWidth();

        if (underView != null) {
            int awayFromScreenPixels = changedView.getLeft() - parentLeft - slideWidth;
            float awayFromScreenPercent = Math.abs((float) awayFromScreenPixels / (float) slideWidth);
            float parallaxPixels = helper.scrollBehindScale * slideWidth * awayFromScreenPercent;
            int underViewLeft = (int) (changedView.getLeft() - slideWidth + parallaxPixels);
            underView.offsetLeftAndRight(underViewLeft - underView.getLeft());
        }

        if (topView != null) {
            if (topView != changedView) {
                topView.offsetLeftAndRight(dx);
            }
            helper.dispatchProgress(topView.getLeft() - parentLeft);
        }

        helper.container.postInvalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {

        helper.container.getParent().requestDisallowInterceptTouchEvent(false);

        float velThreshold = helper.dragHelper.getMinVelocity() * 4;
        final int paddingLeft = helper.container.getPaddingLeft();
        final int slideWidth = helper.getSlideWidth();

        if (helper.direction == null) {
            return;
        }

        final Fragment top = helper.getFragmentStack().peek();
        final View returningView = top != null ? top.getView() : null;

        if (returningView == null) {
            return;
        }


        if (helper.direction == FragSlideDragHelper.Direction.ENTER || helper.direction == FragSlideDragHelper.Direction.EXIT) {

            int finalLeft;
            int currentLeft = returningView.getLeft();

            if (currentLeft == paddingLeft) {
                helper.dragHelper.abort();
                return;
            }

            if (currentLeft == paddingLeft + slideWidth) {
                helper.dragHelper.abort();
                return;
            }

            if (xvel < -velThreshold) {
                finalLeft = paddingLeft;
                if (helper.dragHelper.smoothSlideViewTo(returningView, finalLeft, returningView.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(helper.container);
                }
                return;
            }

            if (xvel > velThreshold) {
                finalLeft = paddingLeft + slideWidth;
                if (helper.dragHelper.smoothSlideViewTo(returningView, finalLeft, returningView.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(helper.container);
                }
                return;
            }

            if (Math.abs(currentLeft - paddingLeft) > (slideWidth / 3)) {
                finalLeft = paddingLeft + slideWidth;
                if (helper.dragHelper.smoothSlideViewTo(returningView, finalLeft, returningView.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(helper.container);
                }
            } else {
                finalLeft = paddingLeft;
                if (helper.dragHelper.smoothSlideViewTo(returningView, finalLeft, returningView.getTop())) {
                    ViewCompat.postInvalidateOnAnimation(helper.container);
                }
            }

        }
    }


}
