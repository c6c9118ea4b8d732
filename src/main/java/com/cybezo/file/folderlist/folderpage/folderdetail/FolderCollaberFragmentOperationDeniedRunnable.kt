/*
 * Runnable that asks the fragment to show its operation-denied error when run.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

internal class FolderCollaberFragmentOperationDeniedRunnable(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.showOperationDeniedError()
    }
}
