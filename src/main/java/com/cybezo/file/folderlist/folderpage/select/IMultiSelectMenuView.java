package com.cybezo.file.folderlist.folderpage.select;

import com.cybezo.base.common.MenuItemBean;

import java.util.List;

public interface IMultiSelectMenuView<T> {

	MenuItemBean[] buildMenuItems(List<T> selectedItems);

	void handleMenuItemClick(MenuItemBean menuItem, List<T> selectedItems);
}
