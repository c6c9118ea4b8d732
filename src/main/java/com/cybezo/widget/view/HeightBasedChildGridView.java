package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 根据子View撑开自己的GridView
 */
public class HeightBasedChildGridView extends GridView {
    public HeightBasedChildGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedChildGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
