/*
 * Shows a list of path segments as a one-line breadcrumb joined by " > ", and when the row does
 * not fit it narrows the segments or hides the middle ones behind "..." and adds an expand label.
 * Tapping an overflowing view switches to a wrapped, multi-line copy of the whole path, and the
 * height change is animated. setPaths builds the per-segment views and the full-path text and then
 * requests layout. onMeasure picks either the row layout (measureLayout) or the expanded text and
 * caches the two heights that toggleExpand animates between. The flags overflowing, showFullPath
 * and animating are shared by measuring, the click handler and the animation listeners.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandPathView extends FrameLayout {
    /**
     * paths holds a copy of the list last given to setPaths. pathViews has one label per entry,
     * and separatorViews has one fewer, so separator i sits between label i and label i+1.
     */
    private List<String> paths = new ArrayList<>();
    private List<TextView> pathViews = new ArrayList<>();
    private List<TextView> separatorViews = new ArrayList<>();
    private TextView ellipsisView;
    private TextView expandButton;
    /**
     * fullPathView is the wrapped full text shown while expanded. pathContainer is the horizontal
     * breadcrumb row shown while collapsed.
     */
    TextView fullPathView;
    LinearLayout pathContainer;

    private int textSize;
    private int textColor = Color.BLACK;
    private int expandTextColor;

    /**
     * overflowing is written on every measure and gates the click handler. showFullPath decides
     * which child is visible. animating blocks new toggles while a height animation runs.
     */
    boolean overflowing = false;
    boolean showFullPath = false;
    /**
     * Both heights are filled the first time onMeasure finds them at 0 with text to measure, and
     * they are the start and end values of the toggle animations. setPaths does not reset them.
     */
    private int firstItemHeight;
    private int fullPathHeight;
    boolean animating = false;

    public ExpandPathView(Context context) {
        super(context);
        init(context);
    }

    public ExpandPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The colour and size fields are assigned before any child is built because every create
     * helper reads them. setTextSize(float) treats 12 as sp.
     */
    private void init(Context context) {
        textColor = Color.parseColor("#848484");
        expandTextColor = Color.parseColor("#6ca2ff");
        textSize = 12;
        pathContainer = new LinearLayout(getContext());
        ViewGroup.LayoutParams fullSizeParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pathContainer.setLayoutParams(fullSizeParam);
        pathContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Both fullPathView and expandButton are still null here, so each helper builds a new
        // view. paths is empty at this point, so the full-path text starts as "".
        fullPathView = createFullPathView(paths);
        expandButton = createExpandButton(context, showFullPath);
        ellipsisView = createEllipsis();
        // FrameLayout stacks the two children in the same place, and onMeasure's visibility switch
        // decides which one is seen.
        addView(pathContainer);
        addView(fullPathView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when everything fits or an animation is running, so two
                // animators never resize the view at once.
                if (!overflowing || animating) return;
                toggleExpand();
            }
        });
    }

    /**
     * Rebuilds every segment label and the n-1 separators from the new list. For example,
     * ["A","B","C"] gives 3 labels, 2 separators and the full text "A > B > C". An empty list
     * gives no views and the text "". createFullPathView reuses the existing view and only
     * rewrites its text, so its return value is not needed. requestLayout makes measureLayout lay
     * the row out again.
     */
    public void setPaths(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        pathViews.clear();
        for (int i = 0; i < paths.size(); i++) {
            String p = paths.get(i);
            pathViews.add(createPathView(p));
        }
        separatorViews.clear();
        for (int i = 0; i < paths.size() - 1; i++) {
            separatorViews.add(createSeparator());
        }
        createFullPathView(paths);
        requestLayout();
    }

    /**
     * When collapsing, the view shrinks from fullPathHeight to firstItemHeight and swaps back to
     * the row only at the end, so the full text stays visible while it shrinks. When expanding,
     * the swap happens first and then the view grows. Each animation frame writes a fixed pixel
     * height into this view's LayoutParams.
     */
    final void toggleExpand() {
        if (showFullPath) {
            animateHeight(ExpandPathView.this,
                    fullPathHeight,
                    firstItemHeight, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // showFullPath only becomes false once the animation ends, so every
                            // layout pass during the shrink still takes the expanded branch.
                            showFullPath = false;
                            pathContainer.setVisibility(View.VISIBLE);
                            fullPathView.setVisibility(View.GONE);
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else {
            // The flag is set before the animation starts, so the layout passes caused by each
            // height update measure the expanded state.
            showFullPath = true;
            pathContainer.setVisibility(View.GONE);
            fullPathView.setVisibility(View.VISIBLE);
            animateHeight(ExpandPathView.this,
                    firstItemHeight,
                    fullPathHeight, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * First the row or the expanded state is laid out. Then the heights still at 0 are sampled,
     * and only then is one child shown and the other made GONE, so FrameLayout's measure counts
     * only the visible one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showFullPath) {
            measureExpanded(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureLayout(widthMeasureSpec, heightMeasureSpec);
        }

        pathContainer.setVisibility(View.INVISIBLE);
        fullPathView.setVisibility(View.INVISIBLE);

        // The first label is measured with an UNSPECIFIED height spec, so firstItemHeight is the
        // height of one line of text. This is the collapsed target of the animation.
        if (firstItemHeight == 0 && !paths.isEmpty()) {
            if (!TextUtils.isEmpty(pathViews.get(0).getText())) {
                int hs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                measureChild(pathViews.get(0), widthMeasureSpec, hs);
                firstItemHeight = pathViews.get(0).getMeasuredHeight();
            }
        }

        // The full text is measured at the parent's width with no height limit, so the result is
        // its wrapped, multi-line height, which is the expanded target.
        if (fullPathHeight == 0) {
            if (!TextUtils.isEmpty(fullPathView.getText())) {
                fullPathHeight = fullPathView.getMeasuredHeight();
                int hs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                measureChild(fullPathView, widthMeasureSpec, hs);
                fullPathHeight = fullPathView.getMeasuredHeight();
            }
        }

        if (showFullPath) {
            pathContainer.setVisibility(View.GONE);
            fullPathView.setVisibility(View.VISIBLE);
        } else {
            pathContainer.setVisibility(View.VISIBLE);
            fullPathView.setVisibility(View.GONE);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In the expanded state no row layout is done. Marking the view as overflowing keeps taps
     * working, so the user can collapse it again.
     */
    private void measureExpanded(int widthMeasureSpec, int heightMeasureSpec) {
        overflowing = true;
    }

    /**
     * Adds up the natural text widths of every label plus all separators, each counted at the
     * first separator's width. The total is compared with the spec width minus horizontal padding.
     * If it fits, the full row is shown with no expand label. Otherwise the layout depends on
     * whether there are at most 3 segments or more.
     */
    private void measureLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        float mWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        List<Float> widthList = new ArrayList<>();
        float totalWidth = 0;
        for (TextView textView : pathViews) {
            float width = measureTextWidth(textView);
            widthList.add(width);
            totalWidth += width;
        }
        float totalSeparatorWidth = 0;
        if (!separatorViews.isEmpty()) {
            totalSeparatorWidth = measureTextWidth(separatorViews.get(0)) * separatorViews.size();
        }
        totalWidth += totalSeparatorWidth;
        // For example, with a width of 300, labels of 80, 90 and 70 and two separators of 10 each
        // give 260. That is within 300, so everything is shown unchanged.
        if (totalWidth <= mWidth) {
            overflowing = false;
            pathContainer.removeAllViews();
            for (int i = 0; i < pathViews.size(); i++) {
                if (i < pathViews.size() - 1) {
                    pathContainer.addView(pathViews.get(i));
                    pathContainer.addView(separatorViews.get(i));
                } else {
                    pathContainer.addView(pathViews.get(i));
                }
            }
        } else {
            overflowing = true;
            // With at most 3 segments, every label stays on the row and the widths are shared out
            // among them.
            if (paths.size() <= 3) {
                //先留下长度不超过3的
                List<Integer> widthIndexList = new ArrayList<>();
                for (int i = 0; i < pathViews.size(); i++) {
                    if (pathViews.get(i).getText().length() > 3) continue;
                    widthIndexList.add(i);
                }
                // Labels of at most 3 characters keep their natural width. avg is the space left
                // after those labels, the separators and the expand label, divided among the other
                // labels. Any other label narrower than avg also keeps its natural width.
                float remainWidth = mWidth;
                for (Integer integer : widthIndexList) {
                    remainWidth -= widthList.get(integer);
                }
                totalSeparatorWidth = 0;
                if (!separatorViews.isEmpty()) {
                    totalSeparatorWidth = measureTextWidth(separatorViews.get(0)) * separatorViews.size();
                }
                remainWidth -= totalSeparatorWidth;
                remainWidth -= measureTextWidth(expandButton);
                float avg = remainWidth / (widthList.size() - widthIndexList.size());
                for (int i = 0; i < widthList.size(); i++) {
                    if (widthIndexList.contains(i)) continue;
                    float w = widthList.get(i);
                    if (w < avg) {
                        widthIndexList.add(i);
                    }
                }
                // avg is then recomputed from the full width against the final natural-width
                // group. For example, with a width of 300, labels "Doc"=30, 200 and 150,
                // separators of 20 in total and an expand label of 40, we get 300-30-20-40=210 and
                // 210/2=105. So "Doc" gets a max width of 105, and the other two are set to 105
                // and ellipsized.
                for (Integer integer : widthIndexList) {
                    mWidth -= widthList.get(integer);
                }
                mWidth -= totalSeparatorWidth;
                mWidth -= measureTextWidth(expandButton);
                avg = mWidth / (widthList.size() - widthIndexList.size());
                for (int i = 0; i < widthList.size(); i++) {
                    // Labels in the natural-width group are only capped. All others are forced to
                    // exactly avg, and their END ellipsize cuts off the overflow.
                    if (widthIndexList.contains(i)) {
                        pathViews.get(i).setMaxWidth((int) avg);
                    } else {
                        pathViews.get(i).setWidth((int) avg);
                    }
                }
                pathContainer.removeAllViews();
                for (int i = 0; i < pathViews.size(); i++) {
                    if (i < pathViews.size() - 1) {
                        pathContainer.addView(pathViews.get(i));
                        pathContainer.addView(separatorViews.get(i));
                    } else {
                        pathContainer.addView(pathViews.get(i));
                    }
                }
                pathContainer.addView(expandButton);
            } else {
                // With more than 3 segments, only the first and last labels are shown, with "..."
                // between them. avg is half the width left after the ellipsis, two separators and
                // the expand label. If one end is narrower than avg, the other end gets the
                // difference. For example, with avg=100 and a first label of 60, the labels get 60
                // and 140.
                float firstWidth = measureTextWidth(pathViews.get(0));
                float lastWidth = measureTextWidth(pathViews.get(pathViews.size() - 1));
                float avg = (mWidth - measureTextWidth(ellipsisView)
                        - measureTextWidth(separatorViews.get(0)) * 2 - measureTextWidth(expandButton)) / 2f;
                if (firstWidth < avg) {
                    float diff = avg - firstWidth;
                    pathViews.get(0).setWidth((int) firstWidth);
                    pathViews.get(pathViews.size() - 1).setWidth((int) (avg + diff));
                } else if (lastWidth < avg) {
                    float diff = avg - lastWidth;
                    pathViews.get(0).setWidth((int) (avg + diff));
                    pathViews.get(pathViews.size() - 1).setWidth((int) lastWidth);
                } else {
                    pathViews.get(0).setWidth((int) avg);
                    pathViews.get(pathViews.size() - 1).setWidth((int) avg);
                }
                pathContainer.removeAllViews();
                // There are at least 4 segments in this branch, so at least 3 separators exist and
                // indices 0 and 1 are both present.
                pathContainer.addView(pathViews.get(0));
                pathContainer.addView(separatorViews.get(0));
                pathContainer.addView(ellipsisView);
                pathContainer.addView(separatorViews.get(1));
                pathContainer.addView(pathViews.get(pathViews.size() - 1));
                pathContainer.addView(expandButton);
            }
        }
    }

    /**
     * Each label is single-line and ellipsized at the end, so a width set during layout shows a
     * trailing ellipsis instead of wrapping.
     */
    private TextView createPathView(String path) {
        TextView textView = new TextView(getContext());
        textView.setText(path);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * A new view is built only while fullPathView is null, which happens in the constructor. Later
     * calls only rewrite the text on the existing view. The text uses the same " > " joiner as the
     * separators, and the view is multi-line at parent width so long paths wrap.
     */
    private TextView createFullPathView(List<String> paths) {
        if (fullPathView == null) {
            TextView fullPathView = new TextView(getContext());
            fullPathView.setTextColor(textColor);
            fullPathView.setTextSize(textSize);
            fullPathView.setSingleLine(false);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                sb.append(paths.get(i));
                if (i < paths.size() - 1) {
                    sb.append(" > ");
                }
            }
            fullPathView.setText(sb.toString());
            fullPathView.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            fullPathView.setLayoutParams(lp);
            return fullPathView;
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                sb.append(paths.get(i));
                if (i < paths.size() - 1) {
                    sb.append(" > ");
                }
            }
            fullPathView.setText(sb.toString());
            return fullPathView;
        }
    }

    /**
     * Separators are plain labels in the segment colour and size. measureLayout counts every
     * separator at the first one's width.
     */
    private TextView createSeparator() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine();
        textView.setText(" > ");
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    private TextView createEllipsis() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setSingleLine();
        textView.setText("...");
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * Built once and afterwards only retextured. When expand is false the text is a leading space
     * plus the expand string resource, and when it is true the text is empty. init passes false,
     * so the label is shown.
     */
    private TextView createExpandButton(Context context, boolean expand) {
        if (expandButton == null) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(expandTextColor);
            textView.setTextSize(textSize);
            textView.setSingleLine();
            textView.setText(expand ? "" : " " + context.getString(R.string.expand));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            return textView;
        } else {
            expandButton.setText(expand ? "" : " " + context.getString(R.string.expand));
            return expandButton;
        }
    }

    /**
     * Measures the current text with the view's Paint, ignoring padding and any width set earlier.
     * That is why measuring again after setWidth still gives the natural text width.
     */
    private float measureTextWidth(TextView textView) {
        Paint paint = textView.getPaint();
        return paint.measureText(textView.getText().toString());
    }

    /**
     * Runs a 200 ms integer animation and writes each value into the view's existing
     * LayoutParams.height. Those params must already exist, so the view needs to have been added
     * to a parent. The listener is optional.
     */
    private void animateHeight(final View view, int beginHeight, int endHeight,
                               Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(beginHeight, endHeight);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        valueAnimator.start();
    }
}
