package com.cybezo.base.actionbar.listener;

import android.view.View;

import com.cybezo.base.actionbar.actions.ActionIconBeen;

/**
 * click action listener
 */
public interface OnActionIconClickListener {

    void onActionIconClick(View iconView, ActionIconBeen data);
}
