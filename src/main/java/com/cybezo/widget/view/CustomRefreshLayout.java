package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class CustomRefreshLayout extends SwipeRefreshLayout implements CustomLoadManager.ILoadView {

    private CustomLoadManager loadManager;
    private boolean loadEnabled = true;
    private boolean loading = false;
    private int downY;
    private int moveY;
    private int touchSlop;
    private int[] schemeColors;
    OnLoadListener loadListener;
    private OnScrollListener scrollListener = null;
    private float downX = 0F;

    public CustomRefreshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_CustomRefreshLayout);
        setColorSchemeColors(typedArray.getColor(R.styleable.widget_CustomRefreshLayout_widget_progress_color, Color.BLACK));
        setProgressBackgroundColorSchemeColor(typedArray.getColor(R.styleable.widget_CustomRefreshLayout_widget_progress_background_color, Color.WHITE));
        typedArray.recycle();
    }


    public void setLoadEnable(boolean enable) {
        this.loadEnabled = enable;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }


    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void stopLoading() {
        setLoading(false);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ensureLoadManager();
    }

    private void ensureLoadManager() {
        if (loadManager == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    loadManager = new CustomLoadManager.ListViewLoadManager((ListView) child, this);
                    break;
                } else if (child instanceof RecyclerView) {
                    loadManager = new CustomLoadManager.RecyclerLoadManager((RecyclerView) child, this);
                    break;
                }
            }
        }
        if (loadManager != null) {
            loadManager.setup();
        }
    }

    @Override
    public int[] getSchemeColors() {
        return schemeColors;
    }

    // true when the finger has moved up by at least the touch slop
    @Override
    public boolean isPullingUp() {
        return downY - moveY >= touchSlop;
    }

    @Override
    public boolean isLoadEnable() {
        return loadEnabled;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadMore() {
        if (loadListener != null && !isRefreshing()) {
            setLoading(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoad();
                }
            }, 20);
        }
    }

    @Override
    public OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public void setLoading(boolean aLoading) {
        ensureLoadManager();
        if (loadManager == null) {
            return;
        }
        loading = loadEnabled && aLoading;
        if (loading) {
            loadManager.showLoading();
        } else {
            loadManager.hideLoading();
            downY = 0;
            moveY = 0;
        }
    }

    @Override
    public void setColorSchemeColors(int... colors) {
        super.setColorSchemeColors(colors);
        schemeColors = colors;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float distanceXFromDownX = Math.abs(curX - downX);
                if (distanceXFromDownX > touchSlop) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnScrollListener extends AbsListView.OnScrollListener {
    }
}
