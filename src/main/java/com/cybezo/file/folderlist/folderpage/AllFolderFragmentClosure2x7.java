/*
 * When run, passes the file item and upload record, both captured at construction, to
 * replaceUploadRecord on the adapter of the listener's fragment.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentClosure2x7 implements Runnable {
    final AllFolderFragmentClosure2 listener;
    /**
     * The file item whose upload record is replaced; it is paired with the record field in each
     * run.
     */
    final FileItem fileItem;
    final NewUploadRecord record;

    AllFolderFragmentClosure2x7(AllFolderFragmentClosure2 listener, FileItem fileItem, NewUploadRecord record) {
        this.listener = listener;
        this.fileItem = fileItem;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.replaceUploadRecord(fileItem, record);
    }
}
