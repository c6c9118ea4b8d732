/*
 * Shows a dialog-like overlay as a FrameLayout added over the Activity's content view, with no
 * window of its own. OptionDialogManager.showDialog calls attach, which creates or reparents the
 * content, adds this view to the root with the configured margins, starts the dim fade and the
 * enter animation, and fires onShow. dismiss, cancel and dismissNow clear the showing flag, tell
 * the manager, and end in detach, which removes the view and fires onHide and onDismiss. The
 * showing and detachPending flags make attach and detach act once per display. The touch handlers
 * share downX, downY, downOnContent and dragging to choose between an outside tap, passing a touch
 * through, and dragging the content toward its edge.
 */
package com.cybezo.widget.optiondialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.cybezo.widget.WidgetUtils;

/**
 * 页面内的选项弹窗: 不另开窗口, 而是盖在Activity的内容区之上, 由页面的{@link OptionDialogManager}按tag管理,
 * 返回键关闭最上层的可取消弹窗.
 * <p>
 * 内容由{@link #setContentView(View)}给出, 或由子类在{@link #createContentView(LayoutInflater, ViewGroup)}中创建
 * (第一次显示时创建一次). 可设置内容的位置和外边距, 背景变暗, 进出动画, 点外部/返回键取消, 上下拖拽关闭.
 */
@SuppressLint("ViewConstructor")
public class OptionDialog extends FrameLayout {

    /**
     * 默认的背景变暗程度
     */
    public static final float DEFAULT_DIM = 0.5f;

    /**
     * Duration in ms of the slide animation and of the dim fade in and out; the snap-back after a
     * short drag uses half of it.
     */
    private static final int ANIMATION_DURATION = 250;

    /**
     * 子类调用{@link #setSlideAnimation(boolean, int)}时的滑动距离, 0表示内容自身的高度
     */
    protected int slideDistance = 0;

    /**
     * Set by show and read by OptionDialogManager, which replaces an earlier dialog with the same
     * tag; a null tag is not remembered.
     */
    String dialogTag;
    /**
     * Read by OptionDialogManager.dismissTop; setting it to false makes the back key leave this
     * dialog open.
     */
    boolean cancelable = true;

    private View contentView;
    private int contentGravity = Gravity.CENTER;
    private final Rect contentMargins = new Rect();
    private boolean outsideCancelable = false;
    private boolean outsideTouchable = false;
    private boolean fullScreenWidth = false;
    private boolean dimBackground = false;
    private float dimAmount = DEFAULT_DIM;
    /**
     * 0 means no resource, and createAnimation then falls back to the slide animation if that is
     * enabled.
     */
    private int enterAnimation;
    private int exitAnimation;
    private boolean slideAnimation = false;
    /**
     * A value of 0 or less makes the slide use a fraction of the content's own height instead of
     * pixels.
     */
    private int slideAnimationDistance;
    private boolean dragEnabled = false;
    /**
     * Pixels the content may be pulled away from its edge while dragged; 0 lets it move only
     * toward the edge.
     */
    private int dragOverDistance = 0;
    private OnDialogStateChangeListener stateChangeListener;

    private OptionDialogManager manager;
    /**
     * showing is true from a successful attach until dismiss or dismissNow. detachPending stays
     * true until the view is actually removed and onDismiss has fired, which can happen after an
     * exit animation ends.
     */
    private boolean showing = false;
    private boolean detachPending = false;

    /**
     * A vertical move must exceed this slop before a drag can start.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean downOnContent = false;
    private boolean dragging = false;

    /**
     * Posted by dismiss to remove the view once the exit animation ends; detach cancels any
     * pending copy, so a later attach or dismissNow does not leave a stale removal behind.
     */
    private final Runnable detachTask = new Runnable() {
        @Override
        public void run() {
            detach();
        }
    };

    public OptionDialog(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 创建弹窗的内容, 子类重写; 默认使用{@link #setContentView(View)}给出的内容
     *
     * @param container 内容的父布局, 仅用于inflate时生成LayoutParams
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Returning null while no content was set makes attach refuse to show the dialog.
        return null;
    }

    /**
     * 弹窗显示后回调
     */
    protected void onShow() {
    }

    /**
     * 弹窗关闭(从页面上移除)后回调
     */
    protected void onHide() {
    }

    public void setContentView(View view) {
        // The old content is removed only if it is still a child of this view.
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = view;
        // While the dialog is hidden the view is only remembered, and attach adds it later; while
        // it is showing, the view is added at once.
        if (showing && view != null) {
            addView(view, createContentLayoutParams());
        }
    }

    /**
     * 返回键是否关闭弹窗
     */
    public OptionDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 点内容以外的区域是否关闭弹窗
     */
    public OptionDialog setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    /**
     * 内容以外区域的触摸是否传给弹窗下面的界面
     */
    public OptionDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * 内容在弹窗中的位置, 如{@link Gravity#BOTTOM}
     */
    public OptionDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        if (contentView != null && contentView.getParent() == this) {
            // Only content that is already attached gets the new gravity now; otherwise attach
            // applies it.
            contentView.setLayoutParams(createContentLayoutParams());
        }
        return this;
    }

    /**
     * 弹窗在Activity内容区中的外边距, 外边距内的界面不被遮盖
     */
    public OptionDialog setContentMargins(int left, int top, int right, int bottom) {
        // Margins are read only in attach, so a change made while the dialog is showing takes
        // effect on the next show.
        contentMargins.set(left, top, right, bottom);
        return this;
    }

    /**
     * 内容是否占满弹窗的宽度
     */
    public OptionDialog setFullScreenWidth(boolean fullScreenWidth) {
        this.fullScreenWidth = fullScreenWidth;
        return this;
    }

    /**
     * 内容以外的背景是否变暗
     *
     * @param dimAmount 0(不变暗)到1(全黑), 默认{@link #DEFAULT_DIM}
     */
    public OptionDialog setDimBackground(boolean dimBackground, float dimAmount) {
        this.dimBackground = dimBackground;
        // attach clamps dimAmount to at most 1, and an amount of 0 or less gives no dim at all.
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * 内容的进入和退出动画资源
     */
    public OptionDialog setAnimations(int enterAnimation, int exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        return this;
    }

    /**
     * 内容从所在的边(上或下)滑入滑出
     *
     * @param distance 滑动距离, 0表示内容自身的高度
     */
    public OptionDialog setSlideAnimation(boolean slideAnimation, int distance) {
        this.slideAnimation = slideAnimation;
        this.slideAnimationDistance = distance;
        return this;
    }

    /**
     * 是否可以把内容往所在的边(上或下)拖拽来关闭弹窗
     */
    public OptionDialog setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    /**
     * 拖拽时内容可以往反方向拉出的最大距离
     */
    public OptionDialog setDragOverDistance(int dragOverDistance) {
        this.dragOverDistance = dragOverDistance;
        return this;
    }

    public void setOnDialogStateChangeListener(OnDialogStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * 在页面上以tag显示弹窗
     */
    public void show(OptionDialogManagerImpl host, String tag) {
        // A null host is ignored silently; the tag is stored before the manager reads it.
        if (host == null) {
            return;
        }
        this.dialogTag = tag;
        host.getOptionDialogManager().showDialog(this);
    }

    /**
     * 关闭弹窗(有退出动画时在动画后移除)
     */
    public void dismiss() {
        // A second dismiss during the exit animation returns here.
        if (!showing) {
            return;
        }
        // The manager forgets the dialog before the exit animation runs, so dismissTop already
        // treats the dialog below as topmost.
        showing = false;
        if (manager != null) {
            manager.onDialogHidden(this);
        }
        Animation animation = contentView != null ? createAnimation(false) : null;
        // Fades the dim drawable's alpha from 255 to 0 over 250 ms, independent of the content's
        // exit animation length.
        if (dimBackground && getBackground() != null) {
            ObjectAnimator.ofInt(getBackground(), "alpha", 255, 0).setDuration(ANIMATION_DURATION).start();
        }
        if (animation != null) {
            contentView.startAnimation(animation);
            // For the built-in slide, removal comes 250 ms later; a resource animation uses its
            // own duration.
            postDelayed(detachTask, animation.getDuration());
        } else {
            detach();
        }
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found; null if the chain has none.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public String getString(int resId, Object... formatArgs) {
        // With no arguments the plain getString is used, so a literal % in the string is not
        // treated as a format specifier.
        return formatArgs.length == 0 ? getResources().getString(resId) : getResources().getString(resId, formatArgs);
    }

    /**
     * 用户取消(返回键, 点外部, 拖拽)
     */
    void cancel() {
        // onCancel fires only for a dialog that is still showing, and always before the onDismiss
        // that detach fires.
        if (showing && stateChangeListener != null) {
            stateChangeListener.onCancel();
        }
        dismiss();
    }

    /**
     * 不带动画立即关闭
     */
    void dismissNow() {
        // If the dialog is already hidden but its exit animation is still running, detachPending
        // is still set, so the removal happens now and the posted task is cancelled.
        if (showing) {
            showing = false;
            if (manager != null) {
                manager.onDialogHidden(this);
            }
            detachPending = true;
        }
        detach();
    }

    boolean attach(OptionDialogManager manager, ViewGroup root) {
        // Returning false keeps the manager from listing the same dialog twice.
        if (showing) {
            return false;
        }
        // Completes any removal left over from an earlier exit animation, including its onHide and
        // onDismiss, before showing again.
        detach();
        if (contentView == null) {
            // The content is created lazily on the first show and reused for later shows.
            contentView = createContentView(LayoutInflater.from(getContext()), this);
            if (contentView == null) {
                return false;
            }
        }
        // A view can have only one parent, so content taken from another layout is removed from it
        // first, or addView would throw.
        if (contentView.getParent() != this) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, createContentLayoutParams());
        } else {
            // Content that is already a child gets fresh layout params, so gravity and width
            // changes made since the last show apply.
            contentView.setLayoutParams(createContentLayoutParams());
        }
        this.manager = manager;
        // This view fills the root minus contentMargins, so views in the margin areas are neither
        // covered nor dimmed.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(contentMargins.left, contentMargins.top, contentMargins.right, contentMargins.bottom);
        root.addView(this, params);
        showing = true;
        // Both flags are set together, so the next detach removes this display exactly once.
        detachPending = true;

        if (dimBackground && dimAmount > 0) {
            // The colour's own alpha is dimAmount scaled to 0-255, e.g. 0.5 gives 127. Animating
            // the drawable alpha from 0 to 255 then scales that up to the full 127.
            ColorDrawable dim = new ColorDrawable(Color.argb((int) (Math.min(dimAmount, 1f) * 255), 0, 0, 0));
            setBackground(dim);
            ObjectAnimator.ofInt(dim, "alpha", 0, 255).setDuration(ANIMATION_DURATION).start();
        } else {
            // Clears a dim drawable left over from an earlier show that had dimming.
            setBackground(null);
        }
        Animation animation = createAnimation(true);
        if (animation != null) {
            contentView.startAnimation(animation);
        }
        onShow();
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
        return true;
    }

    private void detach() {
        removeCallbacks(detachTask);
        if (!detachPending) {
            return;
        }
        detachPending = false;
        dragging = false;
        if (contentView != null) {
            contentView.clearAnimation();
            // Resets any drag offset, so the next show starts at the laid-out position.
            contentView.setTranslationY(0);
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        onHide();
        if (stateChangeListener != null) {
            stateChangeListener.onDismiss();
        }
    }

    private LayoutParams createContentLayoutParams() {
        ViewGroup.LayoutParams source = contentView.getLayoutParams();
        // The content keeps its own width unless fullScreenWidth is set or it has no params, in
        // either case MATCH_PARENT; height defaults to WRAP_CONTENT.
        int width = source != null && !fullScreenWidth ? source.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = source != null ? source.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new LayoutParams(width, height, contentGravity);
    }

    /**
     * 内容所在的边: 1下边, -1上边, 0其他
     */
    private int edgeDirection() {
        // BOTTOM|CENTER_HORIZONTAL gives 1 and TOP gives -1; CENTER carries CENTER_VERTICAL and
        // gives 0.
        int vertical = contentGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            return 1;
        }
        return vertical == Gravity.TOP ? -1 : 0;
    }

    private Animation createAnimation(boolean enter) {
        Animation animation = null;
        int animationRes = enter ? enterAnimation : exitAnimation;
        // An explicit animation resource takes precedence over the slide.
        if (animationRes != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), animationRes);
        } else if (slideAnimation) {
            // Content that sits at neither edge slides in from below.
            int direction = edgeDirection() != 0 ? edgeDirection() : 1;
            // For bottom content, entering runs from 1 to 0 and leaving from 0 to 1; for top
            // content the 1 becomes -1.
            float from = enter ? direction : 0;
            float to = enter ? 0 : direction;
            if (slideAnimationDistance > 0) {
                // With a distance of 300 and bottom content, the content enters from 300 px below
                // its place.
                animation = new TranslateAnimation(0, 0, from * slideAnimationDistance, to * slideAnimationDistance);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
            }
            animation.setDuration(ANIMATION_DURATION);
        }
        if (animation != null && !enter) {
            // The exit animation keeps its end state, so the content does not jump back into view
            // before detachTask removes it.
            animation.setFillAfter(true);
        }
        return animation;
    }

    private boolean isOnContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        float x = event.getX();
        // Subtracting the drag translation compares the touch with where the content is drawn, not
        // only with its layout bounds.
        float y = event.getY() - contentView.getTranslationY();
        return x >= contentView.getLeft() && x < contentView.getRight() && y >= contentView.getTop() && y < contentView.getBottom();
    }

    private boolean shouldStartDrag(MotionEvent event) {
        // A drag needs dragging enabled, a showing dialog, content at the top or bottom edge, and
        // a gesture that began on the content.
        if (!dragEnabled || !showing || edgeDirection() == 0 || !downOnContent) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // The vertical move must pass touchSlop and also be larger than the horizontal move.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // a list inside the content scrolls first
        return dy > 0 ? !WidgetUtils.canScrollUp(this, event) : !WidgetUtils.canScrollDown(this, event);
    }

    private void dragTo(float distance) {
        int direction = edgeDirection();
        // distance*direction is the movement toward the edge. Example: bottom content,
        // dragOverDistance 20, finger moved up 50: max(-50, -20) gives -20, so the content rises
        // 20 px. Movement toward the edge has no limit.
        float towardsEdge = Math.max(distance * direction, -dragOverDistance);
        contentView.setTranslationY(towardsEdge * direction);
    }

    private void endDrag() {
        dragging = false;
        float towardsEdge = contentView.getTranslationY() * edgeDirection();
        // Content 300 px tall must be dragged more than 100 px toward its edge to cancel the
        // dialog.
        if (towardsEdge > contentView.getHeight() / 3f) {
            cancel();
        } else {
            // A shorter drag snaps the content back in 125 ms.
            contentView.animate().translationY(0).setDuration(ANIMATION_DURATION / 2).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sees touches bound for the content's children; returning true once a drag starts takes
        // the gesture from them, and the later moves arrive in onTouchEvent.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOnContent = isOnContent(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    dragging = true;
                    // The drag is measured from where it starts, so the content does not jump by
                    // the slop distance.
                    downY = event.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child consumed: outside the content, on its empty parts, or
        // after interception.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOnContent = isOnContent(event);
                // A tap outside the content cancels the dialog when outsideCancelable is set.
                // Returning false for outsideTouchable lets views beneath handle the touch, and
                // then the rest of that gesture never comes here.
                if (!downOnContent) {
                    if (outsideCancelable) {
                        cancel();
                    }
                    return !outsideTouchable;
                }
                // Consuming a down on the content keeps the gesture here, so it can still become a
                // drag when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(event)) {
                    dragging = true;
                    downY = event.getY();
                }
                if (dragging) {
                    dragTo(event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        /**
         * 用户取消(返回键, 点外部, 拖拽), 随后还会回调{@link #onDismiss()}
         */
        void onCancel();
    }
}
