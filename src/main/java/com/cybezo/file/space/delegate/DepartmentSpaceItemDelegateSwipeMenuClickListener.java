/*
 * Passes a tapped swipe-menu entry on a department row to the delegate's swipe-menu listener. The
 * entry's text is sent as the menu name, together with the bound department. Nothing happens when
 * no listener is set.
 */
package com.cybezo.file.space.delegate;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.department.Department;

class DepartmentSpaceItemDelegateSwipeMenuClickListener implements ItemClickListener<MenuItemBean> {
    final DepartmentSpaceItemDelegate owner;
    final Department department;


    DepartmentSpaceItemDelegateSwipeMenuClickListener(DepartmentSpaceItemDelegate owner, Department department) {
        this.owner = owner;
        this.department = department;
    }

    @Override
    public void onItemClick(View view, MenuItemBean menuItemBean, int position1) {
        if (owner.swipeMenuClickListener != null) {
            // The position sent here is always 0, not the row's adapter position.
            owner.swipeMenuClickListener.onSwipeMenuClick(view, menuItemBean.text, department, 0);
        }
    }
}
