/*
 * When run, passes the upload record captured at construction to the fragment's adapter, which is
 * reached through the listener.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentClosure2x2 implements Runnable {
    final AllFolderFragmentClosure2 listener;
    final NewUploadRecord record;

    AllFolderFragmentClosure2x2(AllFolderFragmentClosure2 listener, NewUploadRecord record) {
        this.listener = listener;
        this.record = record;
    }

    @Override
    public void run() {
        // The record is read from the field, so each run reports the same record object given to
        // the constructor.
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
