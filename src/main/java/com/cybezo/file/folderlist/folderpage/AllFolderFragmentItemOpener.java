/*
 * Item click listener for the folder list. A folder opens its detail page through the file router
 * service, looked up by ARouter path. Anything else is treated as a file and previewed by the
 * presenter.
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

class AllFolderFragmentItemOpener implements ItemClickListener<BaseItem> {
    final AllFolderFragment fragment;

    AllFolderFragmentItemOpener(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onItemClick(View view, BaseItem baseItem, int i) {
        if (baseItem instanceof FolderItem) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(this.fragment, (FolderItem) baseItem, "", new Bundle(), true);
            // A tapped item that is neither a FolderItem nor a FileItem would throw
            // ClassCastException at the cast below.
            return;
        }
        this.fragment.presenter.previewFile((FileItem) baseItem);
    }
}
