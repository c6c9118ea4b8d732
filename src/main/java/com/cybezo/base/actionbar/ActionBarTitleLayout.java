package com.cybezo.base.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;

public class ActionBarTitleLayout extends ViewGroup {
    // Values of the "align" attribute
    private static final int ALIGN_LEFT = -1;
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_RIGHT = 1;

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
        return createLayoutParamsFrom(p);
    }

    public ActionBarTitleLayout(Context context) {
        super(context);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionBarTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a new set of layout parameters from the supplied attributes set.
     */
    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Creates a new set of layout parameters copied from the given ones.
     */
    protected LayoutParams createLayoutParamsFrom(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();
        int maxLeft = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.align == ALIGN_CENTER) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxLeft = Math.max(child.getMeasuredWidth(), maxLeft);
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthSize = widthSize - getPaddingLeft() - getPaddingRight() - maxLeft * 2;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.align != ALIGN_CENTER) {
                continue;
            }

            if (lp.width == LayoutParams.MATCH_PARENT) {
                int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                measureChild(child, width, heightMeasureSpec);
            } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                int width = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
                measureChild(child, width, heightMeasureSpec);
            } else {
                int width = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                measureChild(child, width, heightMeasureSpec);
            }
        }

        int maxHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }

        maxHeight = getPaddingTop() + getPaddingBottom() + maxHeight;
        int w = Math.max(maxHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(w, heightMeasureSpec));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childLeft = 0;
        int childTop = 0;
        /*计算规则：中间的View 水平间距为（width - child.getMeasureWidth())/2 */
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (lp.align == ALIGN_CENTER) {
                childLeft = (width - child.getMeasuredWidth()) / 2 + getPaddingLeft();
                childTop = getPaddingTop();
            } else if (lp.align == ALIGN_LEFT) {
                childLeft = getPaddingLeft();
                childTop = getPaddingTop();
            } else if (lp.align == ALIGN_RIGHT) {
                childLeft = width - child.getMeasuredWidth();
                childTop = getPaddingTop();
            } else {
                childLeft = 0;
                childTop = 0;
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        private int align = ALIGN_CENTER;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a =
                    c.obtainStyledAttributes(attrs, R.styleable.ActionBarTitleLayout);
            align = a.getInt(R.styleable.ActionBarTitleLayout_align, ALIGN_CENTER);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }


    }
}
