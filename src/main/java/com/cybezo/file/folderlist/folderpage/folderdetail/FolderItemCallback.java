package com.cybezo.file.folderlist.folderpage.folderdetail;

import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.item.FolderItem;

class FolderItemCallback implements ItemOperatorHelper.OnItemOperatorCallback<FolderItem> {
    final FolderDetailFragment fragment;

    FolderItemCallback(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(FolderItem data) {
        fragment.runOnUiThread(new FolderLoadedRunnable(this, data));
    }

    @Override
    public void onError(Exception e) {
        fragment.runOnUiThread(new FolderLoadFailedRunnable(this, e));
    }
}
