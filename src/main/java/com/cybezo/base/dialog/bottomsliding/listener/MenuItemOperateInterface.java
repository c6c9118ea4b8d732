/*
 * Callback that receives a menu item, its view and extra data, returning a boolean.
 */
package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

public interface MenuItemOperateInterface {

    boolean handleMenuItem(MenuItemBean item, View view, Object data);
}
