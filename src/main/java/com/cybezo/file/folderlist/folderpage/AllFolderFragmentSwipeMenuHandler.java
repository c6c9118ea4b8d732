/*
 * Swipe menu click handler that forwards the tapped button's label and its row's item to the
 * presenter's handleItemMenuAction.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.BaseItem;

class AllFolderFragmentSwipeMenuHandler implements OnSwipeMenuClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragmentSwipeMenuHandler(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onSwipeMenuClick(View view, String str, BaseItem baseItem, int i) {
        this.fragment.presenter.handleItemMenuAction(baseItem, str);
    }
}
