/*
 * Fills a sliding menu's adapter with checkable, group and normal item delegates, all of which
 * report clicks to one listener, and then loads the grouped beans.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.View;

import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.difflist.ItemClickListener;

class SlidingMenuFactoryClosure extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;

    SlidingMenuFactoryClosure(SlidingMenuFactory factory, Context context) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void bindAdapter(MenuItemAdapter adapter, final ItemClickListener<MenuItemBean> listener) {
        MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(factory.context);
        groupItemDelegate.setOnItemClickListener(listener);
        MenuNormalItemDelegate normalItemDelegate = new MenuNormalItemDelegate(factory.context);
        normalItemDelegate.setOnItemClickListener(listener);
        CheckableMenuItemDelegate checkableMenuItemDelegate = new CheckableMenuItemDelegate(factory.context);
        // The checkable delegate needs a listener typed for CheckableMenuItemBean. This wrapper
        // passes view, item and position unchanged to the shared listener through a raw-typed
        // cast.
        checkableMenuItemDelegate.setOnItemClickListener(new ItemClickListener<CheckableMenuItemBean>() {
            @Override
            public void onItemClick(View view, CheckableMenuItemBean item, int pos) {
                ((ItemClickListener) listener).onItemClick(view, item, pos);
            }
        });
        adapter.addDelegate(checkableMenuItemDelegate);
        adapter.addDelegate(groupItemDelegate);
        adapter.addDelegate(normalItemDelegate);
        // groups is not declared in this class. setGroupedItems flattens it, and a null map clears
        // the list.
        adapter.setGroupedItems(groups);
    }
}
