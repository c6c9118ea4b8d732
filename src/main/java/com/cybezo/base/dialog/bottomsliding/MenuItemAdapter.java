/*
 * Fills a delegation list adapter with menu beans, either one at a time or flattened from an
 * ordered map of groups.
 */
package com.cybezo.base.dialog.bottomsliding;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.adapter.ListDelegationAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MenuItemAdapter extends ListDelegationAdapter {
    void addOrUpdate(MenuItemBean itemBean) {
        List itemList = getItems();
        if (itemList == null) itemList = new ArrayList();
        // An existing position is found via equals, so an equal bean replaces it and only that row
        // refreshes; otherwise the bean is appended at the end.
        int index = itemList.indexOf(itemBean);
        if (index != -1) {
            itemList.set(index, itemBean);
            notifyItemChanged(index);
        } else {
            itemList.add(itemBean);
            notifyItemInserted(itemList.size() - 1);
        }
    }

    public void setGroupedItems(LinkedHashMap<MenuItemBean, List<MenuItemBean>> groupedItems) {
        if (groupedItems != null) {
            List list = new ArrayList();
            for (MenuItemBean bean : groupedItems.keySet()) {
                // Only group-type keys become header rows; each key's children follow it in the
                // map's insertion order.
                if (bean.type.equals(MenuItemBean.MenuType.group)) {
                    list.add(bean);
                }
                list.addAll(groupedItems.get(bean));
            }
            setItems(list);
        } else {
            setItems((List) null);
        }
    }
}
