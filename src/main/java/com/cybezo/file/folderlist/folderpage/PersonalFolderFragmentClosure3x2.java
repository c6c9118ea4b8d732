/*
 * Runnable holding one upload record that, when run, passes it to the adapter of the fragment held
 * by its PersonalFolderFragmentClosure3 listener so that record's row is updated.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentClosure3x2 implements Runnable {
    final PersonalFolderFragmentClosure3 listener;
    final NewUploadRecord record;

    PersonalFolderFragmentClosure3x2(final PersonalFolderFragmentClosure3 outer, final NewUploadRecord val) {
        this.listener = outer;
        this.record = val;
    }

    public void run() {
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
