package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;

public class CheckableMenuItemHolder extends SlidingMenuItemHolder {
    private ImageView checkIcon;

    public CheckableMenuItemHolder(View itemView, Context context) {
        super(itemView, context);
        checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
    }

    @Override
    public SlidingMenuItemHolder bind(MenuItemBean item) {
        super.bind(item);
        CheckableMenuItemBean checkableItem = (CheckableMenuItemBean) item;
        if (checkableItem.checked) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void setGravity(int gravity) {
        switch (gravity) {
            case Gravity.START:
            case 3:
                LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                contentView.setLayoutParams(layoutParams);
                layoutParams = (LayoutParams) checkIcon.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                checkIcon.setLayoutParams(layoutParams);
                break;
            case Gravity.CENTER:
                LayoutParams contentParams = (LayoutParams) contentView.getLayoutParams();
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentView.setLayoutParams(contentParams);
                setCentered(true);
                break;
            default:
                super.setGravity(gravity);
                break;
        }
    }
}
