package com.cybezo.widget.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 根据子View撑开自己的RecyclerView
 */
public class HeightBasedChildRecyclerView extends RecyclerView {
    public HeightBasedChildRecyclerView(Context context) {
        super(context);
    }

    public HeightBasedChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightBasedChildRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
