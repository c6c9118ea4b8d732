/*
 * Handles a tap on a list item's menu by passing the item to the fragment's item event processor,
 * which opens its menu; the view and position are not used.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;

class PersonalFolderFragmentItemMenuOpener implements ItemClickListener<BaseItem> {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentItemMenuOpener(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final View view, final BaseItem baseItem, final int n) {
        this.fragment.itemEventProcesser.openItemMenu(baseItem);
    }
}
