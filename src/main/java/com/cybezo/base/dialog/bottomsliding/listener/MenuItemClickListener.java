package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

/**
 * Receives the menu item tapped in a {@link com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog}.
 */
public interface MenuItemClickListener {

    /**
     * @param item     the tapped item
     * @param view     the tapped row
     * @param position the row's position in the menu list
     */
    void onMenuItemClick(MenuItemBean item, View view, int position);
}
