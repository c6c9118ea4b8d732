/*
 * Menu click handler bound to one item. It forwards the tapped entry's text to the owner's
 * handleItemMenuAction as the action to perform.
 */
package com.cybezo.file.folderlist.common;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;

class ItemEventProcesserItemMenuListener implements MenuItemClickListener {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserItemMenuListener(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    @Override
    public void onMenuItemClick(MenuItemBean bean, View v, int targetPosition) {
        // Disabled entries are ignored, so tapping a greyed-out option does nothing.
        if (bean.enable) {
            this.owner.handleItemMenuAction(this.item, bean.text);
        }
    }
}
