package com.cybezo.base.dialog.bottomsliding;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;

class ItemClickHandler implements ItemClickListener<MenuItemBean> {
    final BottomSlidingNewDialog dialog;

    ItemClickHandler(BottomSlidingNewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final View view, final MenuItemBean item, final int position) {
        if (!item.enable)
            return;
        dialog.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (item.type.equals(MenuItemBean.MenuType.cancel)) {
                    if (dialog.cancelClickListener != null) {
                        dialog.cancelClickListener.onCancelClicked(view);
                    }
                } else if (item.type.equals(MenuItemBean.MenuType.confirm)) {
                    if (dialog.confirmClickListener != null) {
                        dialog.confirmClickListener.onConfirmClicked(view);
                    }
                } else if (item.type.equals(MenuItemBean.MenuType.normal)) {
                    if (dialog.menuItemClickListener != null) {
                        dialog.menuItemClickListener.onMenuItemClick(item, view, position);
                    }
                } else if (item.type.equals(MenuItemBean.MenuType.check)) {
                    if (dialog.menuItemClickListener != null) {
                        dialog.menuItemClickListener.onMenuItemClick(item, view, position);
                    }
                }
            }
        }, 200);
        dialog.dismiss();
    }
}
