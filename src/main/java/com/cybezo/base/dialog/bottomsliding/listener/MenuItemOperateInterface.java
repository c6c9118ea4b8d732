package com.cybezo.base.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;

/**
 * Implemented by pages (e.g. the tab fragments of a folder) that can carry out a menu item
 * shown by their host.
 */
public interface MenuItemOperateInterface {

    /**
     * @param data what the menu was opened for (a folder, a department, …)
     * @return true when the item was handled here
     */
    boolean handleMenuItem(MenuItemBean item, View view, Object data);
}
