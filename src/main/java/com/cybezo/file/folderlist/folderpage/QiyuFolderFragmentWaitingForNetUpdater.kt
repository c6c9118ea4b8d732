/*
 * When run, hands the captured upload record to the adapter of the listener's fragment through
 * updateUploadRecord.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.model.transfer.NewUploadRecord

internal class QiyuFolderFragmentWaitingForNetUpdater(private val listener : QiyuFolderFragmentUploadListenerClosure, private val record : NewUploadRecord) : Runnable {

    override fun run() {
        listener.fragment.adapter.updateUploadRecord(record)
    }
}
