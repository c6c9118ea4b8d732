/*
 * Shows text in a vertical layout with a footer, made of a label and an arrow, below it. When the
 * text wraps past a fixed number of lines, it is clipped to those lines with a trailing ellipsis,
 * and the footer lets the user expand or collapse it with a height animation. setText lets the
 * inner text view lay out the full text, then in a posted step reads its line count and either
 * hides the footer or records the full count and clips the view. toggle, reached from clicks on
 * the text or the footer, animates between the line height times the collapsed count and the line
 * height times the full count. The expandEnabled flag, set by disable and enable, makes setText
 * skip all of this and show plain text.
 */
package com.cybezo.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.widget.Utils;

public class ExpandableTextView extends LinearLayout {

    /**
     * Number of lines shown while collapsed; the collapsed height is this times the text view's
     * line height.
     */
    int collapsedLines = 2;//limit lines
    TextView contentView, toggleText;//default text
    ImageView arrowView;//default arrow
    LinearLayout footer;
    private boolean expanded;//is content expanded
    /**
     * True from animation start until its end or cancel; both click listeners ignore clicks while
     * it is set.
     */
    boolean animating;//is content animating
    /**
     * Recorded in setText's posted step from the fully laid-out text, and used by toggle as the
     * expanded height in lines.
     */
    int fullLineCount;//the line count after expanding

    /**
     * full text content
     */
    private String fullText;

    /**
     * control the expand
     */
    private boolean expandEnabled = true;

    /**
     * control toggle arrow
     */
    boolean showArrow = true;

    /**
     * content text size
     */
    private int textSize;

    /**
     * content text color
     */
    private int textColor;
    /**
     * Tinted arrow drawables; either can be null, in which case the same resource is set on the
     * image view without the tint.
     */
    VectorDrawableCompat arrowDown ;
    VectorDrawableCompat arrowUp ;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        textSize = 14;
        textColor = Color.parseColor("#8894a1");
        contentView = new TextView(context);
        contentView.setTextSize(textSize);
        contentView.setTextColor(textColor);
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setHorizontalScrollBarEnabled(false);

        footer = new LinearLayout(context);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(footerParams);
        toggleText = new TextView(context);
        toggleText.setTextColor(Color.parseColor("#8894a1"));
        toggleText.setTextSize(12);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footer.addView(toggleText, params);

        arrowView = new ImageView(context);
        // The arrow is fixed at 10 dp square, placed 6 dp right of the label and centered
        // vertically in the footer row.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(Utils.dpToPx(context, 10), Utils.dpToPx(context, 10));
        imageParams.leftMargin = Utils.dpToPx(context, 6);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        arrowView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        footer.addView(arrowView, imageParams);

        addView(contentView);
        addView(footer);

        //init clickListener
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!animating) {
                    toggle();
                }
            }
        });

        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!animating) {
                    toggle();

                }
            }
        });

        // Footer visibility follows showArrow at construction; setText shows or hides it later.
        footer.setVisibility(showArrow ? VISIBLE : GONE);
        // Tinting happens once here, so every later use of these drawables has this color.
        arrowDown = VectorDrawableCompat.create(getResources(), R.drawable.widget_vector_arrow_down, getContext().getTheme());
        if (arrowDown != null) {
            arrowDown.setTint(Color.parseColor("#b1c3d4"));
        }
        arrowUp = VectorDrawableCompat.create(getResources(), R.drawable.widget_vector_arrow_up, getContext().getTheme());
        if (arrowUp != null) {
            arrowUp.setTint(Color.parseColor("#b1c3d4"));
        }

    }

    /**
     * cancel the expand ,just set text
     */
    public void disable() {
        expandEnabled = false;
        // Posted to the text view's queue, so it runs after any runnable an earlier setText
        // already queued there, and it hides the footer, restores wrapping height and removes
        // clickability that such a runnable may have set.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                footer.setVisibility(GONE);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                contentView.setLayoutParams(params);
                contentView.setClickable(false);
            }
        });

    }

    /**
     * re-enable expanding
     */
    public void enable() {
        // Only sets the flag; the footer and clipping come back on the next setText.
        expandEnabled = true;
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int size) {
        contentView.setTextSize(size);
    }

    public void setText(String text) {

        // With expanding disabled, the text is shown as is, or the view is hidden when the text is
        // null or empty, and no line counting is scheduled.
        if (!expandEnabled) {
            fullText = text;
            if (TextUtils.isEmpty(text)) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setVisibility(VISIBLE);
                contentView.setText(text);
            }
            return;
        }

        fullText = text;
        //init title textView
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(GONE);
            footer.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);

            // The line limit is lifted first so the posted step counts every line of the new text
            // rather than a clip left from earlier text.
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setText(text);
            expanded = false;

            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // A zero line count with non-empty text means layout has not run yet, so the
                    // step gives up and the view keeps showing the full text.
                    if ((contentView.getLineCount() == 0) && !TextUtils.isEmpty(contentView.getText())) {
                        return;
                    }
                    //if line count less or equal than collapsed line count, hide the toggle view and set the lines collapsed
                    if (contentView.getLineCount() <= collapsedLines) {
                        footer.setVisibility(GONE);

                        ViewGroup.LayoutParams params = contentView.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentView.setLayoutParams(params);
                        contentView.setClickable(false);
                    }
                    else {
                        fullLineCount = contentView.getLineCount();
                        contentView.setMaxLines(collapsedLines);
                        contentView.setEllipsize(TextUtils.TruncateAt.END);
                        toggleText.setText(getContext().getString(R.string.widget_view_all));
                        if (showArrow) {
                            if (arrowDown != null) {
                                arrowView.setImageDrawable(arrowDown);
                            } else {
                                arrowView.setImageResource(R.drawable.widget_vector_arrow_down);
                            }
                        }

                        footer.setVisibility(VISIBLE);

                        ViewGroup.LayoutParams params = contentView.getLayoutParams();
                        // Fixed height for the clip, matching the collapse target used by toggle;
                        // for example, 2 lines at a 40 px line height give 80 px.
                        params.height = contentView.getLineHeight() * collapsedLines;
                        contentView.setLayoutParams(params);
                        contentView.setClickable(true);
                    }

                }
            });
        }
    }

    final void toggle() {

        if (expanded) {
            // Collapsing animates down first and only applies the line limit, ellipsis, label and
            // down arrow at the end, so the text stays unclipped while it shrinks; expanded flips
            // as soon as the animation is started, not when it ends.
            animateHeight(contentView, contentView.getLineHeight() * collapsedLines, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    contentView.setMaxLines(collapsedLines);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    toggleText.setText(getContext().getString(R.string.widget_view_all));

                    if (showArrow) {
                        if (arrowDown != null) {
                            arrowView.setImageDrawable(arrowDown);
                        } else {
                            arrowView.setImageResource(R.drawable.widget_vector_arrow_down);
                        }
                    }
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            expanded = false;
        } else {

            // Expanding restores the full text and lifts the line limit before growing, so the
            // hidden lines are there to be revealed; with 7 lines at a 40 px line height, the
            // target is 280 px.
            contentView.setText(fullText);
            contentView.setMaxLines(Integer.MAX_VALUE);

            animateHeight(contentView, contentView.getLineHeight() * fullLineCount, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    toggleText.setText(getContext().getString(R.string.widget_collapse));
                    if (showArrow) {
                        if (arrowUp != null) {
                            arrowView.setImageDrawable(arrowUp);
                        } else {
                            arrowView.setImageResource(R.drawable.widget_vector_arrow_up);
                        }
                    }

                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            expanded = true;
        }

    }

    private void animateHeight(final View view, final int height, Animator.AnimatorListener listener) {
        // Runs for 300 ms from the view's current height to the target, writing each value into
        // the view's layout params.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), height);
        animator.setDuration(300);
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
