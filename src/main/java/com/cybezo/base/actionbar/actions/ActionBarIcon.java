package com.cybezo.base.actionbar.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybezo.base.R;
import com.cybezo.ext.utils.SystemHelper;

public class ActionBarIcon extends FrameLayout {

    private ImageView iconView;
    private ActionIconBeen data;

    public ActionBarIcon(Context context) {
        super(context);
        init(context);
    }

    public ActionBarIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBarIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.Title_Action_Btn_Width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setBackgroundResource(R.drawable.button_transparent_selector);
        iconView = new ImageView(context, null, R.style.Actionbar_Icon);
        int iconSize = SystemHelper.dpToPx(context, 20f);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconView.setClickable(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        params1.gravity = Gravity.CENTER;
        addView(iconView, params1);
        setClickable(true);
        setFocusable(true);
    }

    public void bind(ActionIconBeen data) {
        this.data = data;
        iconView.setImageResource(data.iconRes);
        setOnClickListener(data.listener);
        setId(data.id);
    }

    public ActionIconBeen getActionIconBeen() {
        return data;
    }

}
