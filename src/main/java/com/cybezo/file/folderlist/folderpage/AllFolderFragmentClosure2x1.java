/*
 * Reloads the upload records of the folder the listener's fragment currently shows, and does
 * nothing when no folder is set.
 */
package com.cybezo.file.folderlist.folderpage;

class AllFolderFragmentClosure2x1 implements Runnable {
    final AllFolderFragmentClosure2 listener;

    AllFolderFragmentClosure2x1(AllFolderFragmentClosure2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AllFolderFragment fragment = listener.fragment;
        // Without a current folder there is no id to load, so the run is skipped.
        if (fragment.currentFolder != null) {
            fragment.loadUploadRecords(fragment.currentFolder.id);
        }
    }
}
