/*
 * After a cancel, if the record's target file id is not -1 and the file store finds that file, the
 * adapter replaces the record with the file item. The upload records are then refreshed either
 * way.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.transfer.NewUploadRecord

internal class QiyuFolderFragmentUploadCanceledHandler(private val listener : QiyuFolderFragmentUploadListenerClosure, private val record : NewUploadRecord) : Runnable {

    override fun run() {
        if (record.target_file_id != -1L) {
            val item = FileFolderService.getInstance().queryByFileid(record.target_file_id)
            if (item != null) {
                listener.fragment.adapter.replaceUploadRecord(item, record)
            }
        }
        listener.fragment.refreshUploadRecords(0L)
    }
}
