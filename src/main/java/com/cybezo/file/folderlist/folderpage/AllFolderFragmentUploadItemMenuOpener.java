/*
 * Item click listener for upload rows that opens the presenter's item menu for the tapped entry;
 * the view and the position are not used.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;

class AllFolderFragmentUploadItemMenuOpener implements ItemClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragmentUploadItemMenuOpener(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onItemClick(View view, BaseItem baseItem, int i) {
        this.fragment.presenter.openItemMenu(baseItem);
    }
}
