/*
 * The upload listener posts this to the UI thread when an upload is added; it reloads the
 * fragment's upload records with argument 0.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentUploadAddedReloader implements Runnable {
    final PersonalFolderFragmentUploadListener listener;

    PersonalFolderFragmentUploadAddedReloader(final PersonalFolderFragmentUploadListener outer) {
        this.listener = outer;
    }

    public void run() {
        listener.fragment.loadUploadRecords(0);
    }
}
