/*
 * Posted to the UI thread on each upload progress update. It passes the record to the adapter's
 * updateUploadRecord to refresh that row without reloading the record list.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentUploadProgressUpdater implements Runnable {
    final PersonalFolderFragmentUploadListener listener;
    final NewUploadRecord record;

    PersonalFolderFragmentUploadProgressUpdater(final PersonalFolderFragmentUploadListener outer, final NewUploadRecord val) {
        this.listener = outer;
        this.record = val;
    }

    public void run() {
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
