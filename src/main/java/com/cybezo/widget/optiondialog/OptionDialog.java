/*
 * In-window dialog built as a FrameLayout that an OptionDialogManager adds on top of a root
 * ViewGroup. attach inflates or reuses the content view, places it by gravity, adds itself to the
 * root, and starts the dim fade and the enter animation. dismiss plays the exit animation and
 * removes the view afterwards through detachTask, while dismissNow removes it at once. The showing
 * and detachPending flags keep show, dismiss and removal from running twice. Outside taps can
 * cancel, and content pinned to the top or bottom can be dragged toward that edge to cancel.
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

@SuppressLint("ViewConstructor")
public class OptionDialog extends FrameLayout {

    public static final float DEFAULT_DIM = 0.5f;

    private static final int ANIMATION_DURATION = 250;

    protected int slideDistance = 0;

    String dialogTag;
    boolean cancelable = true;

    private View contentView;
    private int contentGravity = Gravity.CENTER;
    private final Rect contentMargins = new Rect();
    /**
     * outsideCancelable makes a tap outside the content cancel the dialog; outsideTouchable leaves
     * that tap unconsumed, so it can reach views beneath.
     */
    private boolean outsideCancelable = false;
    private boolean outsideTouchable = false;
    private boolean fullScreenWidth = false;
    private boolean dimBackground = false;
    /**
     * Alpha fraction of the black dim: values above 1 are capped at 1 when the drawable is built,
     * and 0 or less shows no dim.
     */
    private float dimAmount = DEFAULT_DIM;
    /**
     * Animation resource ids, where 0 means none; with 0, slideAnimation decides instead.
     */
    private int enterAnimation;
    private int exitAnimation;
    private boolean slideAnimation = false;
    /**
     * Slide distance in pixels; 0 or less slides by the content's own height.
     */
    private int slideAnimationDistance;
    private boolean dragEnabled = false;
    /**
     * How many pixels the content may be dragged away from its edge, past its resting place; 0
     * blocks movement in that direction.
     */
    private int dragOverDistance = 0;
    private OnDialogStateChangeListener stateChangeListener;

    private OptionDialogManager manager;
    /**
     * showing runs from a successful attach until a dismiss starts. detachPending stays true until
     * detach removes the view, including during the exit animation.
     */
    private boolean showing = false;
    private boolean detachPending = false;

    /**
     * Scaled slop in pixels; vertical movement must exceed it before a drag starts.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean downOnContent = false;
    private boolean dragging = false;

    /**
     * dismiss posts this task to run after the exit animation. detach removes it from the queue
     * first, so an earlier detach call cancels it.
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
     * attach calls this only when no content view has been set; returning null makes attach fail,
     * and the dialog is not shown.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * Subclass hook run at the end of attach, before the listener's onShow.
     */
    protected void onShow() {
    }

    /**
     * Subclass hook run from detach after the view is removed, before the listener's onDismiss.
     */
    protected void onHide() {
    }

    /**
     * While showing, the new view is added at once; otherwise the next attach adds it.
     */
    public void setContentView(View view) {
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = view;
        if (showing && view != null) {
            addView(view, createContentLayoutParams());
        }
    }

    public OptionDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OptionDialog setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    public OptionDialog setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * Applied at once to content already in this layout; otherwise it is used by the next attach.
     */
    public OptionDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        if (contentView != null && contentView.getParent() == this) {
            contentView.setLayoutParams(createContentLayoutParams());
        }
        return this;
    }

    /**
     * These margins go on the dialog's own params in the root during attach, so they take effect
     * on the next show.
     */
    public OptionDialog setContentMargins(int left, int top, int right, int bottom) {
        contentMargins.set(left, top, right, bottom);
        return this;
    }

    /**
     * When set, the content's own width is ignored in favour of MATCH_PARENT.
     */
    public OptionDialog setFullScreenWidth(boolean fullScreenWidth) {
        this.fullScreenWidth = fullScreenWidth;
        return this;
    }

    public OptionDialog setDimBackground(boolean dimBackground, float dimAmount) {
        this.dimBackground = dimBackground;
        this.dimAmount = dimAmount;
        return this;
    }

    public OptionDialog setAnimations(int enterAnimation, int exitAnimation) {
        this.enterAnimation = enterAnimation;
        this.exitAnimation = exitAnimation;
        return this;
    }

    public OptionDialog setSlideAnimation(boolean slideAnimation, int distance) {
        this.slideAnimation = slideAnimation;
        this.slideAnimationDistance = distance;
        return this;
    }

    public OptionDialog setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    public OptionDialog setDragOverDistance(int dragOverDistance) {
        this.dragOverDistance = dragOverDistance;
        return this;
    }

    public void setOnDialogStateChangeListener(OnDialogStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * A null host is ignored; otherwise the manager's showDialog takes over.
     */
    public void show(OptionDialogManagerImpl host, String tag) {
        if (host == null) {
            return;
        }
        this.dialogTag = tag;
        host.getOptionDialogManager().showDialog(this);
    }

    /**
     * Does nothing unless showing. The manager is told first, then the dim fades out over 250 ms
     * and the exit animation plays. detach runs after the animation's duration, or at once when
     * there is no animation.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (manager != null) {
            manager.onDialogHidden(this);
        }
        Animation animation = contentView != null ? createAnimation(false) : null;
        if (dimBackground && getBackground() != null) {
            ObjectAnimator.ofInt(getBackground(), "alpha", 255, 0).setDuration(ANIMATION_DURATION).start();
        }
        if (animation != null) {
            contentView.startAnimation(animation);
            postDelayed(detachTask, animation.getDuration());
        } else {
            detach();
        }
    }

    /**
     * Walks the ContextWrapper chain until it reaches an Activity; returns null when the chain
     * ends without one.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * With no format args the plain getString is used, so a resource containing % signs comes back
     * as written.
     */
    public String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? getResources().getString(resId) : getResources().getString(resId, formatArgs);
    }

    /**
     * onCancel is reported only if the dialog was showing; dismiss then takes the normal exit
     * path.
     */
    void cancel() {
        if (showing && stateChangeListener != null) {
            stateChangeListener.onCancel();
        }
        dismiss();
    }

    /**
     * Hides the dialog without animation. If a dismiss is already animating, detach here cuts it
     * short, because detachPending is still true from attach.
     */
    void dismissNow() {
        if (showing) {
            showing = false;
            if (manager != null) {
                manager.onDialogHidden(this);
            }
            detachPending = true;
        }
        detach();
    }

    /**
     * Returns false when already showing or when no content view can be created. The first detach
     * finishes any exit left over from an earlier dismiss.
     */
    boolean attach(OptionDialogManager manager, ViewGroup root) {
        if (showing) {
            return false;
        }
        detach();
        if (contentView == null) {
            contentView = createContentView(LayoutInflater.from(getContext()), this);
            if (contentView == null) {
                return false;
            }
        }
        // A content view held by another parent is moved here, since a view can have only one
        // parent.
        if (contentView.getParent() != this) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, createContentLayoutParams());
        } else {
            contentView.setLayoutParams(createContentLayoutParams());
        }
        this.manager = manager;
        // The dialog fills the root minus the margins, and the content's gravity places it within
        // that area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(contentMargins.left, contentMargins.top, contentMargins.right, contentMargins.bottom);
        root.addView(this, params);
        showing = true;
        // Set along with showing so that a later dismiss or dismissNow knows the view must be
        // removed.
        detachPending = true;

        if (dimBackground && dimAmount > 0) {
            // A dimAmount of 0.5 gives black with alpha (int)(0.5 * 255) = 127. The animator then
            // fades the drawable's own alpha, which scales that value, from 0 to 255.
            ColorDrawable dim = new ColorDrawable(Color.argb((int) (Math.min(dimAmount, 1f) * 255), 0, 0, 0));
            setBackground(dim);
            ObjectAnimator.ofInt(dim, "alpha", 0, 255).setDuration(ANIMATION_DURATION).start();
        } else {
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

    /**
     * Returns early unless detachPending, so repeated calls are harmless. It resets drag state and
     * clears the exit animation and translation so the next show starts clean, then removes the
     * view and notifies onHide and onDismiss.
     */
    private void detach() {
        removeCallbacks(detachTask);
        if (!detachPending) {
            return;
        }
        detachPending = false;
        dragging = false;
        if (contentView != null) {
            contentView.clearAnimation();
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

    /**
     * Width follows the content's params unless fullScreenWidth is set or the content has no
     * params, in which case it is MATCH_PARENT. Height falls back to WRAP_CONTENT. Gravity always
     * comes from contentGravity.
     */
    private LayoutParams createContentLayoutParams() {
        ViewGroup.LayoutParams source = contentView.getLayoutParams();
        int width = source != null && !fullScreenWidth ? source.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = source != null ? source.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        return new LayoutParams(width, height, contentGravity);
    }

    /**
     * Returns +1 for bottom gravity, -1 for top and 0 otherwise. Gravity.CENTER has
     * CENTER_VERTICAL as its vertical part, so centered content gets 0 and cannot be dragged.
     */
    private int edgeDirection() {
        int vertical = contentGravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            return 1;
        }
        return vertical == Gravity.TOP ? -1 : 0;
    }

    /**
     * A resource animation takes precedence; otherwise slideAnimation slides from or to the
     * gravity edge, moving downward for centered content. Exit animations fill after, so the
     * content stays where the animation left it until detach removes it.
     */
    private Animation createAnimation(boolean enter) {
        Animation animation = null;
        int animationRes = enter ? enterAnimation : exitAnimation;
        if (animationRes != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), animationRes);
        } else if (slideAnimation) {
            int direction = edgeDirection() != 0 ? edgeDirection() : 1;
            float from = enter ? direction : 0;
            float to = enter ? 0 : direction;
            // With bottom gravity and a distance of 300, the enter animation moves from Y 300 to 0
            // and the exit from 0 to 300. With distance 0, it moves by the content's full height
            // instead.
            if (slideAnimationDistance > 0) {
                animation = new TranslateAnimation(0, 0, from * slideAnimationDistance, to * slideAnimationDistance);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
            }
            animation.setDuration(ANIMATION_DURATION);
        }
        if (animation != null && !enter) {
            animation.setFillAfter(true);
        }
        return animation;
    }

    private boolean isOnContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        float x = event.getX();
        // The translation is subtracted so that a dragged panel is hit-tested where it is drawn,
        // because getTop and getBottom ignore translation.
        float y = event.getY() - contentView.getTranslationY();
        return x >= contentView.getLeft() && x < contentView.getRight() && y >= contentView.getTop() && y < contentView.getBottom();
    }

    private boolean shouldStartDrag(MotionEvent event) {
        if (!dragEnabled || !showing || edgeDirection() == 0 || !downOnContent) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // With a slop of 16, a move of dx 5 and dy 20 starts a drag, while dx 30 and dy 20 does
        // not.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // a list inside the content scrolls first
        return dy > 0 ? !WidgetUtils.canScrollUp(this, event) : !WidgetUtils.canScrollDown(this, event);
    }

    /**
     * distance is measured from the drag start. Movement toward the edge is unlimited, and
     * movement away is capped at dragOverDistance. With bottom gravity and a cap of 40, -100
     * becomes -40 while 200 stays 200.
     */
    private void dragTo(float distance) {
        int direction = edgeDirection();
        float towardsEdge = Math.max(distance * direction, -dragOverDistance);
        contentView.setTranslationY(towardsEdge * direction);
    }

    /**
     * Cancels once the content has moved toward its edge by more than a third of its height, for
     * example more than 100 of 300 pixels. Otherwise it springs back over 125 ms.
     */
    private void endDrag() {
        dragging = false;
        float towardsEdge = contentView.getTranslationY() * edgeDirection();
        if (towardsEdge > contentView.getHeight() / 3f) {
            cancel();
        } else {
            contentView.animate().translationY(0).setDuration(ANIMATION_DURATION / 2).start();
        }
    }

    /**
     * Children receive touches until a drag begins; returning true then takes over the gesture, so
     * later moves arrive in onTouchEvent. downY is reset to the drag start so the content does not
     * jump by the slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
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
                    downY = event.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * Receives touches that no child consumed. Every event is consumed except an outside down when
     * outsideTouchable is set, so touches do not reach views under the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOnContent = isOnContent(event);
                if (!downOnContent) {
                    if (outsideCancelable) {
                        cancel();
                    }
                    return !outsideTouchable;
                }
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

    /**
     * onShow fires at the end of attach, onDismiss when detach removes the view, and onCancel only
     * just before a cancel-triggered dismiss.
     */
    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        void onCancel();
    }
}
