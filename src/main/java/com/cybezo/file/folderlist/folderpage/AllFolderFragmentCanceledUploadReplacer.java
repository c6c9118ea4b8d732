/*
 * UI-thread task run after an upload is cancelled. It passes the existing file item that the
 * upload targeted, together with the cancelled record, to the adapter's replaceUploadRecord.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentCanceledUploadReplacer implements Runnable {
    final AllFolderFragmentUploadListener listener;
    final FileItem fileItem;
    final NewUploadRecord record;

    AllFolderFragmentCanceledUploadReplacer(AllFolderFragmentUploadListener listener, FileItem fileItem, NewUploadRecord record) {
        this.listener = listener;
        this.fileItem = fileItem;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.replaceUploadRecord(fileItem, record);
    }
}
