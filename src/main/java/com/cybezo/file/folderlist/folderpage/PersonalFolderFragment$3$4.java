/*
 * Runnable that, when run, hands the upload record it was built with to the fragment adapter's
 * updateUploadRecord; the upload listener builds it for paused uploads.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragment$3$4 implements Runnable {
    final PersonalFolderFragmentClosure3 listener;
    final NewUploadRecord record;

    PersonalFolderFragment$3$4(PersonalFolderFragmentClosure3 listener, NewUploadRecord newUploadRecord) {
        this.listener = listener;
        this.record = newUploadRecord;
    }

    public void run() {
        listener.fragment.adapter.updateUploadRecord(this.record);
    }
}
