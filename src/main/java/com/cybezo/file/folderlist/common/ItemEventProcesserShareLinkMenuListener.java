/*
 * Menu click handler for the share options of one item. It looks up the share route service by its
 * ARouter path and asks it to start sharing the item from the owner's page activity, passing the
 * tapped entry's text as the chosen option.
 */
package com.cybezo.file.folderlist.common;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.miniapp.IShareRouteService;

class ItemEventProcesserShareLinkMenuListener implements MenuItemClickListener {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserShareLinkMenuListener(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    /**
     * Unlike the item menu listeners, this handler does not check the entry's enable flag.
     */
    @Override
    public void onMenuItemClick(MenuItemBean bean, View v, int targetPosition) {
        ((IShareRouteService) ARouter.getInstance().build("/miniapp/service/ShareRouteService").navigation()).gotoShareWithText(this.owner.getPage().getBaseActivity(), this.item, bean.text);
    }
}
