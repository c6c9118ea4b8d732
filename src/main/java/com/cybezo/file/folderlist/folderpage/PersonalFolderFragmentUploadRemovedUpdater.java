/*
 * Posted to the UI thread when an upload is removed. It takes the same path as progress and pause
 * events: the record goes to the adapter's updateUploadRecord instead of triggering a full reload.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentUploadRemovedUpdater implements Runnable {
    final PersonalFolderFragmentUploadListener listener;
    final NewUploadRecord record;

    PersonalFolderFragmentUploadRemovedUpdater(PersonalFolderFragmentUploadListener listener, NewUploadRecord newUploadRecord) {
        this.listener = listener;
        this.record = newUploadRecord;
    }

    public void run() {
        listener.fragment.adapter.updateUploadRecord(this.record);
    }
}
