/*
 * Passes a swipe-menu click to the presenter, which runs the action named by the menu string on
 * the given item; the view and position are not used.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.BaseItem;

class AllFolderFragmentClosure5 implements OnSwipeMenuClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragmentClosure5(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onSwipeMenuClick(View view, String str, BaseItem baseItem, int i) {
        this.fragment.presenter.handleItemMenuAction(baseItem, str);
    }
}
