package com.cybezo.decoder.listener;

import android.net.Uri;
import android.view.View;

/**
 * ViewPager与Fragment的触摸事件处理
 */
public interface OnTouchPageListener {

    /**
     * 是否要拦截手势
     */
    boolean shouldInterceptTouch();

    /**
     * 打开页面
     */
    void onPageOpened(View view, String fileName, Uri uri);

    /**
     * 点击事件
     */
    void onPageClicked(View view);
}
