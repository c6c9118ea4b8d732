package com.cybezo.file.folderlist.folderpage.folderdetail;

class FolderLoadFailedRunnable implements Runnable {
    final FolderItemCallback owner;
    final Exception error;

    FolderLoadFailedRunnable(FolderItemCallback owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.fragment.canHandle(error);
    }
}
