package com.cybezo.base.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ActionBarLayout extends LinearLayout {
    public ActionBarLayout(Context context) {
        super(context);
        setVerticalOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalOrientation();
    }

    public ActionBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setVerticalOrientation();
    }

    private void setVerticalOrientation() {
        setOrientation(VERTICAL);
    }
}
