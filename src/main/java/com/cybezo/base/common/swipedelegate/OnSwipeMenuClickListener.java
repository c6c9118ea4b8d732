package com.cybezo.base.common.swipedelegate;

import android.view.View;

public interface OnSwipeMenuClickListener<T> {
    void onSwipeMenuClick(View view, String text, T content, int viewId);
}
