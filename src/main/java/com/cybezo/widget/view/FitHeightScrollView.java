package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ScrollView;

public class FitHeightScrollView extends ScrollView {

    public FitHeightScrollView(Context context) {
        super(context);
    }

    public FitHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int screenHeight = ((WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (screenHeight * 0.4),
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
