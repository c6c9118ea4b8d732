package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 软键盘激活和隐藏的状态监控容器
 * 注意初始的时候如果是show为键盘激活，这里无法检测到
 * <p/>
 * 需要添加到最顶部的容器上
 */
public class KeyboardLayout extends RelativeLayout {
    private int baselineBottom = 0;//初始高度
    private boolean keyboardShown = false;
    private boolean initialized = false;
    private onKybdsChangeListener stateListener = null;

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.stateListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //确定初始高度后，才能确定键盘是否激活和收起
        if (!initialized) {
            initialized = true;
            baselineBottom = b;
            if (null != stateListener) {
                stateListener.onStateChanged(-1);
            }
        } else {
            baselineBottom = baselineBottom < b ? b : baselineBottom;
        }

        //键盘由隐藏切换到显示
        if (initialized && baselineBottom > b && !keyboardShown) {
            keyboardShown = true;
            if (null != stateListener) {
                stateListener.onStateChanged(-3);
            }
            Log.w("CM", "show keyboard.......");
        }
        //键盘由显示切换到隐藏
        else if (initialized && keyboardShown && baselineBottom == b) {
            keyboardShown = false;
            if (null != stateListener) {
                stateListener.onStateChanged(-2);
            }
            Log.w("CM", "hide keyboard.......");
        }
    }

    public interface onKybdsChangeListener {
        void onStateChanged(int state);
    }
}
