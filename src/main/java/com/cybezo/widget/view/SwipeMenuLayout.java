/*
 * A horizontal swipe container: one child marked as center sits at the padding origin, and a
 * ViewDragHelper drags it sideways to reveal optional left and right menu children. onLayout sorts
 * children into roles by their LayoutParams position, places the center, then places the menus
 * either beside it (behind mode, where every child moves with the drag) or under it (overlay mode,
 * where only the center moves). Touches pass from onInterceptTouchEvent and onTouchEvent into the
 * drag helper, whose callback clamps the drag, moves the siblings and on release snaps open or
 * closed, while computeScroll drives the settle animation. A static manager tracks attached
 * instances so a press outside all open menus can close them; centerView is assigned only in
 * onLayout.
 */
package com.cybezo.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.cybezo.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SwipeMenuLayout extends ViewGroup {

    /**
     * Process-wide registry of attached layouts, filled and emptied by onAttachedToWindow and
     * onDetachedFromWindow and reached through a static singleton.
     */
    public static class SwipeMenuLayoutManager {
        static final SwipeMenuLayoutManager instance = new SwipeMenuLayoutManager();

        public static SwipeMenuLayoutManager getInstance() {
            return instance;
        }

        /**
         * A HashSet, so registering the same layout twice keeps one entry; layouts stay referenced
         * here until they are detached.
         */
        final Set<SwipeMenuLayout> layouts = new HashSet<>();

        private void register(SwipeMenuLayout view) {
            layouts.add(view);
        }

        private void unregister(SwipeMenuLayout view) {
            layouts.remove(view);
        }

        /**
         * Reacts only to ACTION_DOWN. It gathers the layouts that are shown and not closed, then
         * hit-tests the decor view at the event's x/y; if no returned view is one of those open
         * layouts, every open layout is closed and true is returned so the caller can consume the
         * press. It returns false when nothing is open, when the decor view is not a ViewGroup, or
         * when the press lands on an open layout.
         */
        public boolean handleTouchOutside(Activity activity, MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN || activity == null || layouts.isEmpty())
                return false;
            ArrayList<SwipeMenuLayout> list = new ArrayList<>();
            for (SwipeMenuLayout layout : layouts) {
                if (layout.isShown() && !layout.isClosed())
                    list.add(layout);
            }
            if (list.isEmpty())
                return false;
            View decorView = activity.getWindow().getDecorView();
            if (!(decorView instanceof ViewGroup))
                return false;
            boolean handle = true;
            ArrayList<View> list2 = WidgetUtils.findViewsAt((ViewGroup) decorView, event.getX(), event.getY());
            if (list2 != null && !list2.isEmpty()) {
                for (View v : list2)
                    for (SwipeMenuLayout layout : list)
                        if (layout == v) {
                            handle = false;
                            // This break leaves only the inner loop; the outer loop keeps going,
                            // but handle is already false, so the result does not change.
                            break;
                        }
            }

            if (handle) {
                for (SwipeMenuLayout menuLayout : list)
                    menuLayout.closeMenu();
                return true;
            }
            return false;
        }
    }

    /**
     * Per-child params whose position value gives the child's role: -1 left menu, 0 center, 1
     * right menu.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        // position 属性的取值
        public static final int POSITION_LEFT = -1;
        public static final int POSITION_CENTER = 0;
        public static final int POSITION_RIGHT = 1;

        /**
         * Defaults to center, so any child without the attribute is treated as center; in onLayout
         * the last such child wins the role.
         */
        public int position = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs,
                    R.styleable.widget_SwipeMenuLayout);
            position = a.getInt(R.styleable.widget_SwipeMenuLayout_widget_position, 0);
            a.recycle();
        }

        /**
         * Copies only width and height from the source, so position falls back to center.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The generate methods delegate to the create methods, which subclasses can override.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return createLayoutParams(lp);
    }

    /**
     * When false, touch handling bypasses the drag helper; an already open menu is not closed by
     * turning this off.
     */
    private boolean swipeEnabled = true;

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    public void closeMenu() {
        closeMenu(null);
    }

    /**
     * Does nothing, and never runs the runnable, when there is no center yet or the helper is
     * dragging or settling. Otherwise it installs a one-shot listener, replacing any current one,
     * that runs the runnable when the slide ends closed. If smoothSlideViewTo reports no motion is
     * needed, the center is already at rest, so the listener is removed and the runnable runs at
     * once.
     */
    public void closeMenu(final Runnable runnable) {
        if (centerView == null || dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE)
            return;

        if (runnable != null) {
            setOnSwipeListener(new OnSwipeListener() {
                @Override
                public void onSwipe(boolean opened) {
                    if (!opened) {
                        runnable.run();
                    }
                }
            });
        }

        // A true result means an animation started; invalidating drives computeScroll, which keeps
        // continueSettling going frame by frame.
        if (dragHelper.smoothSlideViewTo(centerView,
                getPaddingLeft(), getPaddingTop()))
            ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
        else if (runnable != null) {
            setOnSwipeListener(null);
            runnable.run();
        }
    }

    View leftView;
    View centerView;
    View rightView;
    ViewDragHelper dragHelper;
    /**
     * One-shot: onViewDragStateChanged clears it every time the drag state returns to idle.
     */
    OnSwipeListener swipeListener;

    /**
     * 设置滑动监听器
     */
    final void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    View.OnClickListener userClickListener;

    /**
     * 保存外部点击监听；中心视图被点击时，只有菜单关闭时才响应，
     * 没有外部监听时交给带点击监听的父视图处理
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        userClickListener = listener;
    }

    /**
     * Attached to the center view in onLayout when it has no listener of its own. A click while a
     * menu is open is dropped. With a stored listener it reports this layout as the clicked view;
     * otherwise it forwards to the parent's performClick, and on API 15 and up only if the parent
     * has a click listener, since hasOnClickListeners exists from that level.
     */
    private OnClickListener contentClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isClosed())
                return;
            if (userClickListener != null)
                userClickListener.onClick(SwipeMenuLayout.this);
            else {
                ViewParent parent = SwipeMenuLayout.this.getParent();
                if (parent != null && parent instanceof View) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        View parentView = (View) parent;
                        if (parentView.hasOnClickListeners())
                            parentView.performClick();
                    } else
                        ((View) parent).performClick();
                }
            }
        }
    };

    static final String TAG = "SwipeMenuLayout";

    public SwipeMenuLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The drag helper is created first so it exists even without attributes. swipeMode is read as
     * a raw int; any value other than 1 behaves as behind mode, because only MODE_OVERLAY is ever
     * tested.
     */
    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        dragHelper = ViewDragHelper.create(this, dragCallback);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.widget_SwipeMenuLayout, defStyle, defStyleRes);
            this.swipeEnabled = a.getBoolean(R.styleable.widget_SwipeMenuLayout_widget_swipe_enabled, true);
            swipeMode = a.getInt(R.styleable.widget_SwipeMenuLayout_widget_swipe_mode, 0);
            a.recycle();
        }
    }

    /**
     * Upper bound for a rightward drag. With a left menu the center's left edge may reach
     * paddingLeft plus the menu width, e.g. padding 10 and a 120 px menu gives 130; without one
     * the center cannot pass paddingLeft.
     */
    final int clampDragRight(View child, int left) {
        if (leftView == null) {
            return Math.min(left, child == centerView ? getPaddingLeft()
                    : getWidth());
        }
        return Math.min(left, getPaddingLeft() + leftView.getWidth());
    }

    /**
     * Lower bound for a leftward drag. With a right menu the center's left edge may fall to
     * paddingLeft minus the menu width, e.g. 10 - 200 = -190; without one the center stops at 0.
     */
    final int clampDragLeft(View child, int left) {
        if (rightView == null) {
            return Math.max(left, child == centerView ? 0
                    : -child.getWidth());
        }
        return Math.max(left, getPaddingLeft() - rightView.getWidth());
    }

    private static final int MODE_BEHIND = 0;
    private static final int MODE_OVERLAY = 1;
    private int swipeMode = MODE_BEHIND;

    /**
     * Called after the helper has already moved the captured view by dx, to move the rest to
     * match.
     */
    final void offsetChildren(View child, int dx) {
        if (swipeMode == MODE_OVERLAY) {
            offsetCenterChildren(child, dx);
        } else
            offsetAllChildren(child, dx);
    }

    /**
     * Every non-captured child moves by the same dx, so in behind mode the menus stay attached to
     * the center's edges.
     */
    private void offsetAllChildren(View captureView, int dx) {
        if (dx == 0) {
            return;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v != captureView)
                v.offsetLeftAndRight(dx);
        }
    }

    /**
     * Only the center may move here, but the captured view is always the center, so in overlay
     * mode nothing else moves and the center slides off menus that stay still.
     */
    private void offsetCenterChildren(View captureView, int dx) {
        if (dx == 0) {
            return;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            if (v != captureView && v == centerView)
                v.offsetLeftAndRight(dx);
        }
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {


        // Only the center can be captured; menus move only through offsetChildren.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == centerView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dx > 0) {
                return clampDragRight(child, left);
            }
            return clampDragLeft(child, left);
        }

        // The sum of the menu widths, or 0 with no menus; ViewDragHelper checks horizontal touch
        // slop only when this is positive, so a drag starting over clickable content can still be
        // intercepted.
        @Override
        public int getViewHorizontalDragRange(View child) {
            int range = 0;
            if (leftView != null) {
                range += leftView.getMeasuredWidth();
            }
            if (rightView != null) {
                range += rightView.getMeasuredWidth();
            }
            return range;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d(TAG, "dragCallback------onViewPositionChanged--left:" + left + "--top:" + top + "--dx:" + dx + "--dy:" + dy);
            offsetChildren(changedView, dx);
        }

        // Once dragging starts, ancestors are told not to intercept, so a scrolling parent does
        // not take the gesture. On idle the listener hears whether the menu ended open, then is
        // cleared.
        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            if (state == ViewDragHelper.STATE_DRAGGING) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (state == ViewDragHelper.STATE_IDLE) {
                if (swipeListener != null)
                    swipeListener.onSwipe(!isClosed());

                setOnSwipeListener(null);
            }
        }

        // Picks the settle target from position and speed. If the center is left of rest with a
        // right menu, a fling left past the minimum velocity opens, a fling right closes, and
        // otherwise it opens only past half the menu width: with padding 0 and a 200 px menu, left
        // -120 opens to -200 while -80 closes. The left menu mirrors this, exactly at rest the
        // drag is aborted, and an offset toward a side without a menu snaps back.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Undoes the disallow request made when dragging started, so the parent can intercept
            // again.
            getParent().requestDisallowInterceptTouchEvent(false);
            Log.d(TAG, "dragCallback------onViewReleased--xvel:" + xvel + " ---yvel:" + yvel);
            int cleft = getPaddingLeft();
            int left = centerView.getLeft();
            float mMinVelocity = dragHelper.getMinVelocity();
            boolean settleCapturedViewAt = false;
            if (left < cleft && rightView != null) {
                if (xvel < -mMinVelocity) {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightView.getMeasuredWidth(), getPaddingTop());
                } else if (xvel > mMinVelocity) {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                } else if (Math.abs(left - cleft) > rightView.getMeasuredWidth() / 2) {
                    //越过一半宽度
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() - rightView.getMeasuredWidth(), getPaddingTop());
                } else {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                }
            } else if (left == cleft) {
                //正常状态
                dragHelper.abort();
            } else if (left > cleft && leftView != null) {
                if (xvel < -mMinVelocity) {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                } else if (xvel > mMinVelocity) {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftView.getMeasuredWidth(), getPaddingTop());
                } else if (Math.abs(left - cleft) > leftView.getMeasuredWidth() / 2) {
                    //越过一半宽度
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft() + leftView.getMeasuredWidth(), getPaddingTop());
                } else {
                    settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
                }
            } else {
                //恢复复位
                settleCapturedViewAt = dragHelper.smoothSlideViewTo(centerView, getPaddingLeft(), getPaddingTop());
            }

            if (settleCapturedViewAt) {
                ViewCompat.postInvalidateOnAnimation(SwipeMenuLayout.this);
            }

        }
    };

    /**
     * True only when both the center's edges are at the rest position; centerView must already
     * have been set by onLayout.
     */
    final boolean isClosed() {
        return centerView.getLeft() == getPaddingLeft() && centerView.getRight() == getPaddingLeft() + centerView.getMeasuredWidth();
    }

    /**
     * Steps the settle animation each frame and posts another frame until it reports done; the
     * helper then goes idle and onViewDragStateChanged notifies the listener.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * While settling, every event is intercepted so children receive no touches mid-animation. A
     * press on the center while a menu is open closes it and takes the gesture, but a press on a
     * menu falls through so its buttons stay clickable.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int dragViewState = dragHelper.getViewDragState();
        if (dragViewState == ViewDragHelper.STATE_SETTLING)
            return true;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isClosed() && dragViewState == ViewDragHelper.STATE_IDLE) {
            PointF point = WidgetUtils.getScreenPoint(this, ev);
            if (WidgetUtils.isPointInView(centerView, point.x, point.y)) {
                closeMenu();
                return true;
            }
        }
        boolean intercept = false;
        if (swipeEnabled)
            intercept = dragHelper.shouldInterceptTouchEvent(ev);
        else
            intercept = super.onInterceptTouchEvent(ev);
        Log.d(TAG, "shouldInterceptTouchEvent----" + intercept);
        return intercept;
    }

    /**
     * Returns false while settling, so no new gesture starts; otherwise it claims the event so the
     * rest of the stream reaches the drag helper.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled)
            return super.onTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING)
            return false;
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * A negative direction is true while the center is left of rest or a left menu is not fully
     * shown; a positive direction is true while it is right of rest or a right menu is not fully
     * shown. Otherwise, or with swiping off, the framework default applies.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (swipeEnabled) {
            int l = centerView.getLeft();
            if (direction < 0) {
                if (l < getPaddingLeft()) {
                    return true;
                }
                if (leftView != null) {
                    return l < (getPaddingLeft() + leftView.getMeasuredWidth());
                }
            } else {
                if (l > getPaddingLeft()) {
                    return true;
                }
                if (rightView != null) {
                    return l > getPaddingLeft() - rightView.getMeasuredWidth();
                }
            }
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lets handleTouchOutside see this layout only while it is attached.
        SwipeMenuLayoutManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SwipeMenuLayoutManager.getInstance().unregister(this);
    }

    /**
     * Width fills the parent, height wraps, and position stays center.
     */
    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    /**
     * Any other params type fails this check, gets converted by generateLayoutParams, and loses
     * its position.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * When the height is not exact, children are measured once to find the tallest, then all are
     * measured again at that exact height, so a match_parent menu matches an 80 px center at 80
     * px. The width resolves only the suggested minimum width against the spec, not the children's
     * widths.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        boolean measureMatchParentChildren =
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        int maxHeight = 0;
        if (measureMatchParentChildren) {
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childHeight = child.getMeasuredHeight();
                maxHeight = Math.max(maxHeight, childHeight);
            }
            if (maxHeight > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                        MeasureSpec.EXACTLY);
                measureChildren(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }

        // Takes the tallest child that is not GONE, then adds vertical padding before resolving
        // against the height spec.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childh = child.getMeasuredHeight();
                maxHeight = Math.max(maxHeight,childh);
            }
        }
        maxHeight += getPaddingTop() + getPaddingBottom();
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        int finalHeight = resolveSize(maxHeight, heightMeasureSpec);
        int finalWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * Child roles are resolved anew on every pass; with duplicate positions the last child wins,
     * and values other than -1, 0 or 1 get no role. Laying out always puts the center back at
     * rest, so a relayout shuts an open menu without calling the listener.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        boolean isCenterIsLast = false;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            switch (lp.position) {
                case LayoutParams.POSITION_CENTER:
                    centerView = child;
                    isCenterIsLast = i == (count - 1);
                    break;
                case LayoutParams.POSITION_LEFT:
                    this.leftView = child;
                    checkOverlayChild(child);
                    break;
                case LayoutParams.POSITION_RIGHT:
                    this.rightView = child;
                    checkOverlayChild(child);
                    break;
            }
        }
        if (centerView == null)
            throw new RuntimeException("Center view must be added");
        // bringChildToFront moves the center to the last index, so later passes find it last and
        // skip this.
        if (!isCenterIsLast) {
            //将content置为最顶层，否则可能会被别的view遮挡住
            bringChildToFront(centerView);
        }
        // The forwarding listener is set only when the center lacks one of its own, or always
        // below API 15.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || !centerView.hasOnClickListeners())
            centerView.setOnClickListener(contentClickListener);
        layoutCenter();
        if (swipeMode == MODE_OVERLAY)
            layoutMenusOverlay();
        else
            layoutMenusBehind();
    }

    /**
     * Every visible child that is neither left nor right, including unknown positions, is placed
     * at the padding origin at its measured size.
     */
    private void layoutCenter() {
        final int cpaddingTop = getPaddingTop();
        int cleft;
        int ctop;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            final SwipeMenuLayout.LayoutParams lp =
                    (SwipeMenuLayout.LayoutParams) child.getLayoutParams();

            if (lp.position == LayoutParams.POSITION_LEFT || lp.position == LayoutParams.POSITION_RIGHT)
                continue;

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            cleft = getPaddingLeft();
            ctop = cpaddingTop;
            child.layout(cleft, ctop, cleft + width, ctop + height);
        }
    }

    /**
     * Menus sit just outside the center: with padding 0 and a 300 px center, a 120 px right menu
     * spans 300 to 420 and stays hidden until dragged in.
     */
    private void layoutMenusBehind() {
        final int cpaddingTop = getPaddingTop();
        int cleft;
        int ctop;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            final SwipeMenuLayout.LayoutParams lp =
                    (SwipeMenuLayout.LayoutParams) child.getLayoutParams();

            if (lp.position != LayoutParams.POSITION_LEFT && lp.position != LayoutParams.POSITION_RIGHT)
                continue;

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            switch (lp.position) {
                default:
                // Because default shares the left case, a position outside the listed values would
                // be placed as a left menu, though the check above lets only left and right
                // through.
                case LayoutParams.POSITION_LEFT:
                    cleft = centerView.getLeft() - width;
                    break;
                case LayoutParams.POSITION_RIGHT:
                    cleft = centerView.getRight();
                    break;
            }
            ctop = cpaddingTop;
            child.layout(cleft, ctop, cleft + width, ctop + height);
        }
    }

    /**
     * Menus sit inside the center's bounds, left menu at its left edge and right menu ending at
     * its right edge, under the center, which was brought to the front.
     */
    private void layoutMenusOverlay() {
        final int cpaddingTop = getPaddingTop();
        int cleft;
        int ctop;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;

            final SwipeMenuLayout.LayoutParams lp =
                    (SwipeMenuLayout.LayoutParams) child.getLayoutParams();

            if (lp.position != LayoutParams.POSITION_LEFT && lp.position != LayoutParams.POSITION_RIGHT)
                continue;

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();

            switch (lp.position) {
                default:
                case LayoutParams.POSITION_LEFT:
                    cleft = centerView.getLeft();
                    break;
                case LayoutParams.POSITION_RIGHT:
                    cleft = centerView.getRight() - width;
                    break;
            }
            ctop = cpaddingTop;
            child.layout(cleft, ctop, cleft + width, ctop + height);
        }
    }

    /**
     * In overlay mode a left or right menu that is a Button is refused with an exception during
     * layout.
     */
    private void checkOverlayChild(View child) {
        if (swipeMode == MODE_OVERLAY && child instanceof Button)
            throw new IllegalArgumentException("left or right can not be Button in overlay mode");
    }


    /**
     * onSwipe receives !isClosed() when the drag helper returns to idle after a drag or a slide.
     */
    public interface OnSwipeListener {
        void onSwipe(boolean opened);
    }
}
