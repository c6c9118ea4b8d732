/*
 * Arranges its children in one horizontal row of three groups, chosen by the holdLeft and
 * holdRight flags of its own LayoutParams. onMeasure first sorts the visible children into the
 * left, center and right lists. It then measures the left and right children against the full
 * parent spec, and measures the center children against only the width those leave over. The three
 * lists are shared state: onLayout reads whatever the last onMeasure put in them, so layout
 * depends on a measure pass having run first. The android:gravity value sets where the row starts
 * and each child's top.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the children out in one row of three parts: views with hold_left first, then the views with
 * neither hold_left nor hold_right (the middle part), then views with hold_right.
 * The middle part is measured with the width that the left and right parts leave over.
 */
public class RelyLinearLayout extends ViewGroup {

    /**
     * Filled by collectChildren on every measure pass and read by layout; holds only children that
     * are not GONE.
     */
    private List<View> leftViews = new ArrayList<>();
    private List<View> rightViews = new ArrayList<>();
    private List<View> centerViews = new ArrayList<>();

    /**
     * Raw android:gravity value, compared as a whole int, so a combined value such as
     * center_horizontal|bottom matches no case and takes each switch's default branch.
     */
    private int gravity;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }

    /**
     * Returns true only for this class's LayoutParams, so any other params a child brings are
     * passed through generateLayoutParams(p) and convertLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public RelyLinearLayout(Context context) {
        this(context, null);
    }

    public RelyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_RelyLinearLayout);
        // Falls back to Gravity.TOP when the attribute is absent.
        gravity = ta.getInteger(R.styleable.widget_RelyLinearLayout_android_gravity, Gravity.TOP);
        ta.recycle();
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * No constructor takes this class's LayoutParams directly, so the first two branches both
     * reach the MarginLayoutParams constructor, which copies size and margins; holdLeft and
     * holdRight start false in the result. Plain ViewGroup.LayoutParams get zero margins.
     */
    protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        } else {
            return new LayoutParams(p);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //prepare
        collectChildren();

        //measure
        measureSideChildren(widthMeasureSpec, heightMeasureSpec);
        // Must run after measureSideChildren, because it reads the side children's measured widths
        // to work out the width still free.
        measureCenterChildren(widthMeasureSpec, heightMeasureSpec);

        //get children size
        int widthSize = 0;
        int heightSize = 0;

        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Width adds up across the row while height keeps the tallest child; margins count
            // toward both.
            widthSize += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            heightSize = Math.max(heightSize, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        for (int i = 0; i < centerViews.size(); i++) {
            View child = centerViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            widthSize += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            heightSize = Math.max(heightSize, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            widthSize += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            heightSize = Math.max(heightSize, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }

        //calculate with padding
        widthSize += getPaddingLeft();
        widthSize += getPaddingRight();

        heightSize += getPaddingTop();
        heightSize += getPaddingBottom();

        //wrap the children unless the size is given exactly
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthResultSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightResultSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidth = 0;
        int finalHeight = 0;

        // AT_MOST takes the summed content size as it stands, without capping it at the spec size;
        // only EXACTLY uses the size from the spec.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                finalWidth = widthSize;
                break;
            case MeasureSpec.EXACTLY:
                finalWidth = widthResultSize;
                break;
            default:
                finalWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        }

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                finalHeight = heightSize;
                break;
            case MeasureSpec.EXACTLY:
                finalHeight = heightResultSize;
                break;
            default:
                finalHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        }

        setMeasuredDimension(finalWidth, finalHeight);

    }

    /**
     * The bounds l, t, r and b are not used; positions come from the measured sizes and the lists
     * kept from onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //layout children
        layoutChildren();

    }

    /**
     * The lists are cleared first so that repeated measure passes do not add children twice.
     */
    private void collectChildren() {
        leftViews.clear();
        rightViews.clear();
        centerViews.clear();
        int childCount = getChildCount();
        // GONE children still count toward this minimum of two.
        if (childCount < 2) {
            throw new RuntimeException("RelyLinearLayout should have at least two child view");
        }
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Checked before the GONE skip, so a hidden child with both flags set still throws.
            if (lp.holdLeft && lp.holdRight) {
                throw new RuntimeException("hold_left and hold_right could not be true at the same time");
            }

            if (child.getVisibility() == GONE) {
                continue;
            }
            if (lp.holdLeft) {
                leftViews.add(child);
            } else if (lp.holdRight) {
                rightViews.add(child);
            } else {
                centerViews.add(child);
            }
        }
    }

    private void measureSideChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The padding argument is 0, so the parent's padding is not subtracted from the spec
            // that side children get.
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(widthSpec, heightSpec);
        }
        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(widthSpec, heightSpec);
        }
    }

    private void measureCenterChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, this holds pixels already used in the row, passed to
        // getChildMeasureSpec as padding so the center child gets only what is left.
        int currentWidthSpec = 0;

        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            currentWidthSpec += child.getMeasuredWidth();
            currentWidthSpec += lp.leftMargin;
            currentWidthSpec += lp.rightMargin;
        }

        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            currentWidthSpec += child.getMeasuredWidth();
            currentWidthSpec += lp.leftMargin;
            currentWidthSpec += lp.rightMargin;
        }

        currentWidthSpec += getPaddingLeft();
        currentWidthSpec += getPaddingRight();

        for (int i = 0; i < centerViews.size(); i++) {
            View child = centerViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            currentWidthSpec += lp.leftMargin;
            currentWidthSpec += lp.rightMargin;

            // Example: paddings 10 and 10, a 50-wide left child and a 40-wide right child give
            // 110; with center margins 5 and 5 this is 120, so an EXACTLY 300 parent and
            // MATCH_PARENT child yield EXACTLY 180.
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, currentWidthSpec, lp.width);

            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(widthSpec, heightSpec);

            // Adding each center child's width means a later center child is measured against
            // still less width.
            currentWidthSpec += child.getMeasuredWidth();

        }
    }

    /**
     * All three groups are placed one after another from one running x; the right group follows
     * straight after the center group and is not pinned to the right edge, so any spare width ends
     * up after it.
     */
    private void layoutChildren() {

        int currentLeft = getFirstLeft();

        for (int i = 0; i < leftViews.size(); i++) {
            View child = leftViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int left = currentLeft + lp.leftMargin;
            int top = computeChildTop(child);
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);

            // Advances past this child's right margin and width; the left margin was already added
            // when the child was placed.
            currentLeft += lp.rightMargin;
            currentLeft += child.getMeasuredWidth();

        }

        for (int i = 0; i < centerViews.size(); i++) {
            View child = centerViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int left = currentLeft + lp.leftMargin;
            int top = computeChildTop(child);
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);

            currentLeft += lp.rightMargin;
            currentLeft += child.getMeasuredWidth();

        }

        for (int i = 0; i < rightViews.size(); i++) {
            View child = rightViews.get(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int left = currentLeft + lp.leftMargin;
            int top = computeChildTop(child);
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);

            currentLeft += lp.rightMargin;
            currentLeft += child.getMeasuredWidth();

        }

    }

    /**
     * Only CENTER and CENTER_HORIZONTAL center the row; every other value starts at the left
     * padding.
     */
    private int getFirstLeft() {
        int startLeft = 0;

        switch (gravity) {
            case Gravity.CENTER:
            case Gravity.CENTER_HORIZONTAL:
                int width = 0;
                for (int i = 0; i < leftViews.size(); i++) {
                    View child = leftViews.get(i);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                for (int i = 0; i < centerViews.size(); i++) {
                    View child = centerViews.get(i);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                for (int i = 0; i < rightViews.size(); i++) {
                    View child = rightViews.get(i);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                }
                //calculate with padding
                width += getPaddingLeft();
                width += getPaddingRight();
                // Example: measured width 300, children 180 wide, paddings 10 and 10 give width
                // 200, so startLeft = 10 + (300 - 200) / 2 = 60, which centers the 180 in 300.
                startLeft += getPaddingLeft() + (getMeasuredWidth() - width) / 2;
                break;
            case Gravity.LEFT:
            case Gravity.CENTER_VERTICAL:
            case Gravity.FILL_VERTICAL:
            case Gravity.START:
            case Gravity.TOP:
            case Gravity.BOTTOM:
            default:
                startLeft += getPaddingLeft();
        }
        // When the children are wider than the view, the centering offset goes negative, e.g. 10 +
        // (100 - 140) / 2 = -10, and is clamped to 0 here.
        if (startLeft < 0) {
            startLeft = 0;
        }
        return startLeft;
    }

    /**
     * Returns the child's top edge inside this view, from the child's measured height, its
     * vertical margins and this view's padding and measured height.
     */
    private int computeChildTop(View child) {
        int top = 0;
        int measuredHeight = getMeasuredHeight();
        LayoutParams lp = (LayoutParams) child.getLayoutParams();

        switch (gravity) {
            case Gravity.CENTER:
            case Gravity.CENTER_VERTICAL:
                // Example: height 100, no padding or margins, child 40 gives (100 - 40) / 2 = 30.
                top += (measuredHeight - getPaddingTop() - getPaddingBottom() - child.getMeasuredHeight()
                        - lp.topMargin - lp.bottomMargin) / 2;
                break;
            case Gravity.LEFT:
            case Gravity.START:
            case Gravity.FILL_HORIZONTAL:
            case Gravity.FILL_VERTICAL:
                //hold top
                break;
            case Gravity.BOTTOM:
                // The margin and padding added after the switch cancel the top terms here, so the
                // child's bottom edge meets the bottom padding plus its bottom margin; e.g. height
                // 100, child 40, paddings and margins 0 gives top 60.
                top += measuredHeight - getPaddingBottom() - child.getMeasuredHeight() - lp.bottomMargin
                        - lp.topMargin - getPaddingTop();
                break;
            case Gravity.TOP:
            default:
                //hold top
        }

        top += lp.topMargin;
        top += getPaddingTop();
        // Clamped so a child taller than the space is pinned to the top and never placed above it.
        if (top < 0) {
            top = 0;
        }
        return top;
    }

    /**
     * Adds the two hold flags on top of margins; a child may set at most one of them, as
     * collectChildren enforces.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * The view hold at left part of the layout.
         */
        public boolean holdLeft;

        /**
         * The view hold at right part of the layout.
         */
        public boolean holdRight;


        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.widget_RelyLinearLayout);
            // Both flags default to false, which puts the child in the center group.
            holdLeft = ta.getBoolean(R.styleable.widget_RelyLinearLayout_widget_hold_left, false);
            holdRight = ta.getBoolean(R.styleable.widget_RelyLinearLayout_widget_hold_right, false);
            ta.recycle();
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

    }

}
