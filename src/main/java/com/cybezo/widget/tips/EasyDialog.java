/*
 * Shows a tooltip bubble with a small arrow in a full-screen translucent Dialog, pointing at an
 * attached view, or centered when none is set. The setters only store options; show builds the
 * view tree, and a custom onLayout calls placeBubble on every layout pass to position bubble and
 * arrow by hand. A tap on the bubble, or outside it when allowed, goes through dismiss, which can
 * fade out before closing the Dialog. The Dialog's dismiss listener then reports the end to the
 * caller.
 */
package com.cybezo.widget.tips;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

public class EasyDialog {

    /**
     * ARROW_TOP puts an upward arrow above the bubble, so the bubble sits below the target;
     * ARROW_BOTTOM puts both above the target.
     */
    public static final int ARROW_BOTTOM = 0;
    public static final int ARROW_TOP = 1;

    private final Context context;
    private View contentView;
    private View attachedView;
    private int backgroundColor = Color.WHITE;
    /**
     * Fills the whole window behind the bubble.
     */
    private int outsideColor = Color.TRANSPARENT;
    private int arrowPos = ARROW_TOP;
    private boolean dismissOnTouchOutside = true;
    /**
     * When true the bubble spans the width minus the side margins.
     */
    private boolean matchParent = false;
    private int marginLeft;
    private int marginRight;
    /**
     * A zero duration skips the fade; the alpha pairs apply only when the duration is positive.
     */
    private long showDuration;
    private float showFromAlpha = 1f;
    private float showToAlpha = 1f;
    private long dismissDuration;
    private float dismissFromAlpha = 1f;
    private float dismissToAlpha = 1f;
    private View.OnClickListener clickListener;
    private OnEasyDialogDismissed dismissedListener;

    /**
     * Set by show and never cleared, so one instance shows at most once.
     */
    private Dialog dialog;
    private View root;
    /**
     * Stops repeated taps from starting a second fade or close.
     */
    private boolean dismissing = false;

    public EasyDialog(Context context) {
        this.context = context;
    }

    public EasyDialog setLayout(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EasyDialog setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public EasyDialog setArrowPos(int arrowPos) {
        this.arrowPos = arrowPos;
        return this;
    }

    public EasyDialog setAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setShowAnimation(long duration, float fromAlpha, float toAlpha) {
        this.showDuration = duration;
        this.showFromAlpha = fromAlpha;
        this.showToAlpha = toAlpha;
        return this;
    }

    public EasyDialog setDismissAnimation(long duration, float fromAlpha, float toAlpha) {
        this.dismissDuration = duration;
        this.dismissFromAlpha = fromAlpha;
        this.dismissToAlpha = toAlpha;
        return this;
    }

    public EasyDialog setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
        return this;
    }

    public EasyDialog setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public EasyDialog setOnEasyDialogDismissed(OnEasyDialogDismissed dismissedListener) {
        this.dismissedListener = dismissedListener;
        return this;
    }

    public void show() {
        // Does nothing if already shown or no content was set.
        if (dialog != null || contentView == null) {
            return;
        }
        final FrameLayout bubble = new FrameLayout(context);
        GradientDrawable bubbleBackground = new GradientDrawable();
        bubbleBackground.setColor(backgroundColor);
        bubbleBackground.setCornerRadius(dp(4));
        bubble.setBackground(bubbleBackground);
        bubble.setPadding(dp(12), dp(8), dp(12), dp(8));
        // A view can have only one parent, so the content is detached from its old one before
        // being added.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        bubble.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the bubble runs the caller's listener and then closes the dialog.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        final ArrowView arrow = new ArrowView(context, backgroundColor, arrowPos == ARROW_TOP);

        // A plain FrameLayout would pin the bubble to the top-left; this override lets the
        // standard pass run and then moves bubble and arrow using their measured sizes.
        FrameLayout layout = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                placeBubble(this, bubble, arrow);
            }
        };
        layout.setBackgroundColor(outsideColor);
        // The layout fills the window, so this gets taps that the bubble does not consume,
        // including taps on the arrow.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins narrow the bubble when matchParent is set, and placeBubble also uses them as
        // bounds.
        bubbleParams.leftMargin = marginLeft;
        bubbleParams.rightMargin = marginRight;
        layout.addView(bubble, bubbleParams);
        // The arrow is fixed at 14 by 7 dp.
        layout.addView(arrow, new FrameLayout.LayoutParams(dp(14), dp(7)));
        root = layout;

        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only outsideColor show behind the bubble.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissedListener != null) {
                    dismissedListener.onDismissed();
                }
            }
        });
        dialog.show();
        // Fades in after the Dialog is shown.
        if (showDuration > 0) {
            AlphaAnimation animation = new AlphaAnimation(showFromAlpha, showToAlpha);
            animation.setDuration(showDuration);
            layout.startAnimation(animation);
        }
    }

    private void dismiss() {
        if (dialog == null || dismissing) {
            return;
        }
        dismissing = true;
        if (dismissDuration > 0) {
            AlphaAnimation animation = new AlphaAnimation(dismissFromAlpha, dismissToAlpha);
            animation.setDuration(dismissDuration);
            // Keeps the faded end state until the close, instead of snapping back to full opacity.
            animation.setFillAfter(true);
            root.startAnimation(animation);
            // Closes after the same delay as the fade.
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                }
            }, dismissDuration);
        } else {
            closeDialog();
        }
    }

    private void closeDialog() {
        // The Dialog may already be gone, e.g. by the back key, when the delayed close runs.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Positions bubble and arrow by hand inside the full-screen layout. Example: width 1080,
     * bubble 400 wide, target center x 1000, no margins: bubbleLeft is 800, clamped to 1080-400 =
     * 680, while the arrow stays centered on x 1000.
     */
    private void placeBubble(View layout, View bubble, View arrow) {
        int width = layout.getWidth();
        int height = layout.getHeight();
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();
        int arrowWidth = arrow.getMeasuredWidth();
        int arrowHeight = arrow.getMeasuredHeight();

        // With no attached view both target edges are the top of a vertically centered bubble.
        int targetCenterX = width / 2;
        int targetTop = (height - bubbleHeight) / 2;
        int targetBottom = targetTop;
        if (attachedView != null) {
            int[] layoutLocation = new int[2];
            int[] targetLocation = new int[2];
            layout.getLocationOnScreen(layoutLocation);
            attachedView.getLocationOnScreen(targetLocation);
            // Subtracting the layout's screen position turns the target's screen position into
            // layout coordinates.
            targetCenterX = targetLocation[0] - layoutLocation[0] + attachedView.getWidth() / 2;
            targetTop = targetLocation[1] - layoutLocation[1];
            targetBottom = targetTop + attachedView.getHeight();
        }

        int bubbleLeft = targetCenterX - bubbleWidth / 2;
        // Clamped on the right first and then on the left, so a bubble too wide for the space
        // keeps the left margin.
        bubbleLeft = Math.min(bubbleLeft, width - marginRight - bubbleWidth);
        bubbleLeft = Math.max(bubbleLeft, marginLeft);
        int arrowLeft = targetCenterX - arrowWidth / 2;
        // Keeps the arrow at least 4dp inside the bubble's edges, clear of its 4dp rounded
        // corners.
        arrowLeft = Math.min(arrowLeft, bubbleLeft + bubbleWidth - dp(4) - arrowWidth);
        arrowLeft = Math.max(arrowLeft, bubbleLeft + dp(4));

        int arrowTop;
        int bubbleTop;
        if (arrowPos == ARROW_TOP) {
            arrowTop = targetBottom;
            bubbleTop = arrowTop + arrowHeight;
        } else {
            // Otherwise arrow and bubble stack upward from the target's top edge.
            arrowTop = targetTop - arrowHeight;
            bubbleTop = arrowTop - bubbleHeight;
        }
        // Overwrites the position from super.onLayout with the computed one, keeping the measured
        // sizes.
        bubble.layout(bubbleLeft, bubbleTop, bubbleLeft + bubbleWidth, bubbleTop + bubbleHeight);
        arrow.layout(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);
    }

    /**
     * Truncates toward zero, e.g. 4dp at density 2.625 is 10.5 and gives 10 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    /**
     * Filled triangle in the bubble's color, with its apex at top center when pointUp and at
     * bottom center otherwise.
     */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final boolean pointUp;

        ArrowView(Context context, int color, boolean pointUp) {
            super(context);
            this.pointUp = pointUp;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Rebuilt on each draw from the current size; without the reset the old triangle would
            // stay in the path.
            path.reset();
            if (pointUp) {
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
            } else {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2f, h);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
