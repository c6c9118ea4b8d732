/*
 * Drives the slide animations and gestures of a fragment stack container on top of ViewDragHelper,
 * whose callbacks go to a DragCallback that receives this helper. slideIn and slideOut set a
 * direction and place the top fragment's view at its start position. They then either finish at
 * once or start a smooth slide, which the container advances by calling continueSettle from
 * computeScroll. Start, progress and end notifications go to an OnFragSlideInternalListener. After
 * the children draw, a shadow and a dim overlay are painted based on where the top view currently
 * sits, and subclasses supply the fragment stack.
 */
package com.cybezo.widget.fragslide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.NullSafeStack;
import com.cybezo.widget.WidgetUtils;

/**
 * FragSlideDragHelper will make decisions for ViewDragHelper
 */
public abstract class FragSlideDragHelper {


    final ViewDragHelper dragHelper;
    final ViewGroup container;
    private final OnFragSlideInternalListener listener;
    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * ViewDragHelper.create receives it.
     */
    private final ViewDragHelper.Callback dragCallback = new DragCallback(this);
    private Drawable shadowDrawable;
    private int shadowWidth = 30;
    private final Paint dimPaint = new Paint();
    private float fadePercent = 1f;
    float scrollBehindScale = 0.33f;
    /**
     * Holds ENTER or EXIT while a slide is in progress and null otherwise; dispatchProgress and
     * endEnter read it.
     */
    Direction direction;
    /**
     * Holds the ACTION_DOWN position so later moves can be classified as horizontal or vertical.
     */
    private PointF touchDownPoint = null;




    public boolean isSettling() {
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING;
    }

    public boolean isIdle() {
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE;
    }

    public void slideIn(boolean slide) {
        startEnter();
        // Without animation, the start and end steps run back to back.
        if (!slide) {
            endEnter();
            return;
        }

        final Fragment topFrag = getFragmentStack().peek();
        View top = topFrag != null ? topFrag.getView() : null;
        // smoothSlideViewTo returns false when the view is already at the target, and in that case
        // the enter finishes immediately.
        if (top != null && dragHelper.smoothSlideViewTo(top, container.getPaddingLeft(), top.getTop())) {
            ViewCompat.postInvalidateOnAnimation(container);
            return;
        }
        endEnter();
    }


    public void slideOut(boolean slide) {
        startExit();
        if (!slide) {
            endExit();
            return;
        }

        final Fragment topFrag = getFragmentStack().peek();
        View top = topFrag != null ? topFrag.getView() : null;
        // The target is one slide width to the right, fully off screen; with no padding and a
        // width of 1080, the target left is 1080.
        if (top != null && dragHelper.smoothSlideViewTo(top, container.getPaddingLeft() + getSlideWidth(), top.getTop())) {
            ViewCompat.postInvalidateOnAnimation(container);
            return;
        }
        endExit();
    }


    public FragSlideDragHelper(ViewGroup container, OnFragSlideInternalListener listener) {
        this.container = container;
        dragHelper = ViewDragHelper.create(container, dragCallback);
        this.listener = listener;
    }


    public void setScrollBehindScale(float scrollBehindScale) {
        this.scrollBehindScale = scrollBehindScale;
    }


    public void setShadowDrawable(Drawable shadow) {
        shadowDrawable = shadow;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setFadePercent(float fadePercent) {
        this.fadePercent = fadePercent;
    }

    public boolean interceptTouch(MotionEvent ev) {
        // While settling, every touch is intercepted, so children get no events in the middle of
        // an animation.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
            return true;
        }

        // When WidgetUtils.canScrollLeft reports true for this event, the gesture is left to the
        // children.
        if (WidgetUtils.canScrollLeft(container, ev)) {
            log("---onInterceptTouchEvent---canChildScrollRight");
            return false;
        }

        // check垂直方向移动趋势
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownPoint = new PointF(ev.getX(), ev.getY());
        } else if (action == MotionEvent.ACTION_MOVE && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            if (touchDownPoint == null) {
                touchDownPoint = new PointF(ev.getX(), ev.getY());
            } else {
                float moveX = Math.abs(ev.getX() - touchDownPoint.x);
                float moveY = Math.abs(ev.getY() - touchDownPoint.y);
                // A move that is more vertical than horizontal since the down event is not
                // intercepted; for example, dx 10 and dy 30 gives false.
                if (moveY > moveX)
                    return false;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchDownPoint = null;
        }

        return dragHelper.shouldInterceptTouchEvent(ev);

    }


    public boolean continueSettle() {
        // continueSettling returns true while the view is still moving, and each true result posts
        // another animation frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(container);
            return true;
        }
        return false;
    }

    public boolean processTouch(MotionEvent ev) {
        // During settling, events bypass ViewDragHelper and are reported as unhandled.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING)
            return false;
        dragHelper.processTouchEvent(ev);
        return true;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        log("------------onLayout---changed : " + changed);
    }


    public void draw(Canvas canvas) {
        log("--------dispatchDraw");
        drawShadow(canvas);
        drawDim(canvas);
    }


    void dispatchProgress(int delta) {

        // The delta is turned into a percentage of the slide width; for example, 270 of 1080 gives
        // 25.
        int absolutePositionOffset = (int) Math.abs(((float) delta / getSlideWidth()) * 100);

        final Fragment top = getFragmentStack().peek();
        final Fragment returnFrag = getFragmentStack().peek(1);
        // An enter reports 100 minus the offset (25 becomes 75). An exit reports the offset
        // itself, with the fragment arguments swapped.
        if (direction == FragSlideDragHelper.Direction.ENTER) {
            listener.onSlideProgress(top, returnFrag, (100 - absolutePositionOffset));
        } else if (direction == FragSlideDragHelper.Direction.EXIT) {
            listener.onSlideProgress(returnFrag, top, absolutePositionOffset);
        }
    }


    /**
     * Container width minus horizontal padding; for example, 1080 with 20 on each side gives 1040.
     */
    final int getSlideWidth() {
        return (container.getWidth() - container.getPaddingLeft() - container.getPaddingRight());
    }

    /**
     * places the top fragment's view just outside the right edge before it slides in.
     */
    private void layoutEntering() {
        log("------------layoutStartEnter");
        final int slideWidth = getSlideWidth();
        final int paddingLeft = container.getPaddingLeft();
        final Fragment top = getFragmentStack().peek();
        final Fragment underneath = getFragmentStack().peek(1);
        View returningView = top != null ? top.getView() : null;
        View underneathView = underneath != null ? underneath.getView() : null;

        // keep the underneath view directly below the top one
        if (underneathView != null) {
            // The underneath view is raised first and the top view second, so the top ends last in
            // child order and draws above it.
            underneathView.bringToFront();
        }


        // move top fragment out of the screen
        if (returningView != null) {
            final int left = paddingLeft + slideWidth;
            returningView.bringToFront();
            // The left edge is padding plus slide width, which places the view just past the
            // visible area.
            returningView.layout(left, returningView.getTop(), left + slideWidth, returningView.getBottom());
        }
    }

    /**
     * places the top fragment's view at the left edge before it slides out.
     */
    private void layoutExiting() {
        log("------------layoutStartExit");
        final int slideWidth = getSlideWidth();
        final Fragment top = getFragmentStack().peek();
        final View exitingView = top != null ? top.getView() : null;
        if (exitingView != null) {
            final int paddingLeft = container.getPaddingLeft();
            exitingView.bringToFront();
            // The view starts at the padding edge, fully visible, before sliding right.
            exitingView.layout(paddingLeft, exitingView.getTop(), paddingLeft + slideWidth, exitingView.getBottom());
        }
    }


    /**
     * brings the top fragment's view to the front.
     */
    private void layoutOrigin() {
        log("------------layoutOrigin");

        final Fragment top = getFragmentStack().peek();
        final View v = top != null ? top.getView() : null;
        if (v != null)
            v.bringToFront();
    }

    final void startExit() {
        log("------------startExit");
        direction = Direction.EXIT;
        listener.onSlideExitStart();
        layoutExiting();
    }

    final void endExit() {
        log("------------endExit");
        // Direction is cleared before the callbacks, so progress dispatched from here on is
        // ignored.
        direction = null;
        listener.onExitSettled();
        layoutOrigin();
        listener.onSlideExitEnd();
    }


    private void startEnter() {
        log("------------startEnter");
        direction = Direction.ENTER;
        listener.onSlideEnterStart();
        layoutEntering();
    }


    final void endEnter() {
        log("------------endEnter");
        // The old direction is kept so the listener learns whether an enter was really in
        // progress; the result is false otherwise.
        Direction oldDirection = direction;
        direction = null;

        listener.onEnterSettled(oldDirection == Direction.ENTER);
        layoutOrigin();

        listener.onSlideResult(oldDirection == Direction.ENTER);
    }


    private void log(String msg) {
        Log.d(FragSlideDragHelper.class.getSimpleName(), msg);
    }


    /**
     * Draw shadow for current sliding fragment.
     */
    public void drawShadow(Canvas canvas) {
        if (shadowDrawable == null || shadowWidth <= 0) {
            return;
        }

        final Fragment top = getFragmentStack().peek();
        View topView = top != null ? top.getView() : null;
        if (topView != null) {
            // The shadow is a strip shadowWidth wide ending at the view's left edge; for example,
            // left 300 and width 30 give 270 to 300.
            int left = topView.getLeft() - shadowWidth;
            shadowDrawable.setBounds(left, topView.getTop(), left + shadowWidth, topView.getBottom());
            shadowDrawable.draw(canvas);
        }
    }

    /**
     * Draw transparent black left of the sliding fragment.
     */
    public void drawDim(Canvas canvas) {
        if (fadePercent <= 0)
            return;

        final Fragment top = getFragmentStack().peek();
        View slidingView = top != null ? top.getView() : null;
        if (slidingView != null) {
            // dim = fadePercent × 255 × |1 − left / slideWidth|; for example, fadePercent 1 with
            // left 540 of 1080 gives 127. The rectangle spans from the padding edge to the view's
            // left edge.
            float fraction = (float) slidingView.getLeft() / (float) getSlideWidth();
            int dim = (int) (fadePercent * 255 * Math.abs(1 - fraction));
            dimPaint.setColor(Color.argb(dim, 0, 0, 0));

            canvas.drawRect(container.getPaddingLeft(), slidingView.getTop(), slidingView.getLeft(), slidingView.getBottom(),
                    dimPaint);
        }
    }




    /**
     * The container supplies its own fragmentStack here, so both classes work on one stack.
     */
    public abstract NullSafeStack<Fragment> getFragmentStack();



    enum Direction {
        ENTER,
        EXIT
    }
}
