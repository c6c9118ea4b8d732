/*
 * Posted when an upload is added; refreshes the fragment's upload records with argument 0.
 */
package com.cybezo.file.folderlist.folderpage

internal class QiyuFolderFragmentUploadAddedReloader(private val listener : QiyuFolderFragmentUploadListenerClosure) : Runnable {

    override fun run() {
        listener.fragment.refreshUploadRecords(0L)
    }
}
