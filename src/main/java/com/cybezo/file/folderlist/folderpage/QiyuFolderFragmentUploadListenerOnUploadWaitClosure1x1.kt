/*
 * Runnable for an upload put into waiting that reloads the fragment's upload records with 0L.
 */
package com.cybezo.file.folderlist.folderpage

internal class QiyuFolderFragmentUploadListenerOnUploadWaitClosure1x1(private val listener : QiyuFolderFragmentUploadListenerClosure) : Runnable {

    override fun run() {
        listener.fragment.refreshUploadRecords(0L)
    }
}
