/*
 * Shows a string in a frame-wrapped text view. Once laid out, text that is too long is cut to a
 * fixed number of lines ending in an ellipsis and a colored expand label, and clicking the frame
 * animates its height open or shut. setText stores the string and posts setTextInternal, so
 * measuring runs after layout has given the inner view a width; that pass builds both the
 * collapsed and the expanded spannable and the expanded height. Clicks call toggle, which swaps
 * the shown spannable and drives animateHeight. The expanded, ellipsized and animating flags are
 * shared among these methods and keep clicks out during an animation.
 */
package com.cybezo.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ExpandTextView extends FrameLayout {
    /**
     * Lines kept in the collapsed state; setTextInternal treats text that wraps to more than this
     * many lines as needing the expand label.
     */
    private int maxLines = 2;
    private SpannableString expandedText;
    SpannableString collapsedText;
    String text;

    /**
     * expanded tells toggle which way to animate, ellipsized is set only when the text overflowed
     * maxLines and gates clicks, and animating blocks clicks from animation start until its end or
     * cancel.
     */
    boolean expanded = false;
    boolean ellipsized = false;
    boolean animating = false;

    AppCompatTextView textView;

    private int textSize;
    private int textColor;

    private String viewAllLabel;
    private String collapseLabel;

    /**
     * collapsedHeight is captured from the inner view just before expanding, so collapsing returns
     * to the height it had; expandedHeight is computed by setTextInternal.
     */
    private int collapsedHeight;
    private int expandedHeight;

    public ExpandTextView(Context context) {
        super(context);

        init(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public void setText(String text) {
        this.text = text;
        expanded = false;

        // Posting defers measuring until after the pending layout, when getWidth reports a real
        // width instead of zero.
        post(() -> setTextInternal(this.text));

        // Resetting to WRAP_CONTENT drops any fixed height left by an earlier animation, so the
        // new text sizes the frame.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutParams);
        }
    }

    private void init(Context context) {
        textSize = 12;
        textColor = Color.parseColor("#4e5660");
        textView = new AppCompatTextView(context);
        textView.setVerticalScrollBarEnabled(false);
        textView.setHorizontalScrollBarEnabled(false);
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);

        viewAllLabel = context.getString(R.string.widget_view_all);
        collapseLabel = context.getString(R.string.widget_collapse);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(textView, params);

        // The whole frame takes clicks, but text that fit within maxLines is never ellipsized, so
        // clicking it does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ellipsized && !animating) {
                    toggle();
                }
            }
        });
    }

    final void toggle() {

        // Collapsing keeps the expanded text visible while the height shrinks; the collapsed text
        // is swapped in, and expanded turns false, only when the animation ends.
        if (expanded) {
            animateHeight(this, collapsedHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textView.setText(collapsedText);
                    animating = false;
                    expanded = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        } else {

            // Expanding records the current height first, then swaps in the full text before the
            // height grows, so the text is revealed as the frame opens.
            collapsedHeight = textView.getHeight();
            textView.setText(expandedText);

            animateHeight(this, expandedHeight, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                    expanded = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }

    }

    /**
     * set text layout related parameters here in once call
     */
    final void setTextInternal(String text) {
        TextPaint textPaint = textView.getPaint();
        // The StaticLayout wraps the text at the inner view's width less the frame's horizontal
        // padding to count lines the way the view will show them.
        int width = textView.getWidth() - getPaddingLeft() - getPaddingRight();
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
        if (staticLayout.getLineCount() > maxLines) {
            ellipsized = true;

            //init expended text
            String newText = text + "  " + collapseLabel;
            expandedText = new SpannableString(newText);
            expandedText.setSpan(new ForegroundColorSpan(Color.parseColor("#6ca2ff")), newText.length() - collapseLabel.length(), newText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //init collapsed text
            int start = staticLayout.getLineStart(maxLines) - 1;
            String ellipsis = "...";
            String collapsedText = text;

            //if the visible lines leave room for the ellipsis and label, truncate there
            final int lengthWithTruncate = viewAllLabel.length() + ellipsis.length() + 2;
            if (start > lengthWithTruncate) {
                collapsedText = text.substring(0, start - viewAllLabel.length() - ellipsis.length() - 2)
                        + ellipsis + viewAllLabel;
            } else {
                // When the visible lines are too short for that cut, the whole text is kept and
                // the ellipsis and label are appended.
                collapsedText += (ellipsis + viewAllLabel);
            }
            this.collapsedText = new SpannableString(collapsedText);
            // Colors only the label, which always sits at the end of the collapsed string.
            this.collapsedText.setSpan(new ForegroundColorSpan(Color.parseColor("#6ca2ff")),
                    collapsedText.length() - viewAllLabel.length(), collapsedText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(this.collapsedText);
            StaticLayout expandedLayout = new StaticLayout(expandedText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, false);
            // The expand target is the wrapped full text's height plus the frame's vertical
            // padding and the inner view's compound padding, so the animation stops where the text
            // fits.
            expandedHeight = expandedLayout.getHeight() + getPaddingTop() + getPaddingBottom()
                    + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();

        } else {
            // Text that fits needs no label: it is shown plain and clicks are ignored.
            ellipsized = false;
            textView.setText(text);
        }
        invalidate();

    }

    private void animateHeight(final View view, final int height, Animator.AnimatorListener listener) {
        // Animates from the view's current height to the target over 200 ms, writing each value
        // into the view's layout params, which must therefore already exist.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();

    }
}
