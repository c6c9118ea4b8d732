package com.cybezo.file.folderlist.folderpage.folderdetail;

import com.cybezo.model.item.FolderItem;

class FolderLoadedRunnable implements Runnable {
    final FolderItemCallback owner;
    final FolderItem item;

    FolderLoadedRunnable(FolderItemCallback owner, FolderItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.fragment.folderItem = item;
        owner.fragment.showFolderTabs();
        owner.fragment.onActionBarReady(owner.fragment.actionLayoutManager7);
        owner.fragment.showUserGuide();
    }
}
