/*
 * Runnable for a failed upload that reloads the fragment's upload records with 0L.
 */
package com.cybezo.file.folderlist.folderpage

internal class QiyuFolderFragmentUploadListenerOnUploadFailedClosure1x1(private val listener : QiyuFolderFragmentUploadListenerClosure) : Runnable {

    override fun run() {
        listener.fragment.refreshUploadRecords(0L)
    }
}
