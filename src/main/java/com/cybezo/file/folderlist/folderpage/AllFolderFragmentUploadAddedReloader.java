/*
 * UI-thread task run when an upload is added. It reloads the current folder's upload records, and
 * does nothing when there is no current folder.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentUploadAddedReloader implements Runnable {
    final AllFolderFragmentUploadListener listener;

    AllFolderFragmentUploadAddedReloader(AllFolderFragmentUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AllFolderFragment fragment = listener.fragment;
        if (fragment.currentFolder != null) {
            fragment.loadUploadRecords(fragment.currentFolder.id);
        }
    }
}
