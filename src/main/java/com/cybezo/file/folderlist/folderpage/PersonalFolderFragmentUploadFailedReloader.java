/*
 * Posted to the UI thread after an upload fails; it reloads the fragment's upload records with
 * argument 0 and does not keep the failed record.
 */
package com.cybezo.file.folderlist.folderpage;

class PersonalFolderFragmentUploadFailedReloader implements Runnable {
    final PersonalFolderFragmentUploadListener listener;

    PersonalFolderFragmentUploadFailedReloader(PersonalFolderFragmentUploadListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fragment.loadUploadRecords(0L);
    }
}
