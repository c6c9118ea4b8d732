/*
 * Posted after an upload fails; it only refreshes the upload records with argument 0.
 */
package com.cybezo.file.folderlist.folderpage

internal class QiyuFolderFragmentUploadFailedReloader(private val listener : QiyuFolderFragmentUploadListenerClosure) : Runnable {

    override fun run() {
        listener.fragment.refreshUploadRecords(0L)
    }
}
