/*
 * Callback for a menu item click with its view and adapter position.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

public interface MenuItemClickListener {

    void onMenuItemClick(MenuItemBean item, View view, int position);
}
