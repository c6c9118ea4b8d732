/*
 * Runs on the UI thread after an upload is cancelled. If the record names a target file that the
 * local file store can find, the adapter's replaceUploadRecord receives that file item and the
 * record. The upload records are then reloaded in every case.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentUploadCanceledHandler implements Runnable {
    final PersonalFolderFragmentUploadListener listener;
    final NewUploadRecord record;

    PersonalFolderFragmentUploadCanceledHandler(PersonalFolderFragmentUploadListener listener, NewUploadRecord newUploadRecord) {
        this.listener = listener;
        this.record = newUploadRecord;
    }

    public void run() {
        // A target id of -1 means the record has no target file, so no lookup is made.
        if (this.record.target_file_id != -1L) {
            FileItem file = FileFolderService.getInstance().queryByFileid(this.record.target_file_id);
            if (file != null) {
                listener.fragment.adapter.replaceUploadRecord(file, this.record);
            }
        }
        listener.fragment.loadUploadRecords(0L);
    }
}
