/*
 * Opens a tapped list item. A folder is sent to the folder detail page through the file router
 * service, which is looked up by its route path. Any other item is handed to the item processor as
 * a file preview.
 */
package com.cybezo.file.folderlist.folderpage;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileRouterService;

class PersonalFolderFragmentItemOpener implements ItemClickListener<BaseItem> {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentItemOpener(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final View view, final BaseItem baseItem, final int n) {
        if (baseItem instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(this.fragment, (FolderItem) baseItem, "", new Bundle(), true);
            return;
        }
        // Every non-folder item must be a FileItem; another BaseItem subtype would make this cast
        // throw ClassCastException.
        this.fragment.itemEventProcesser.previewFile((FileItem) baseItem);
    }
}
