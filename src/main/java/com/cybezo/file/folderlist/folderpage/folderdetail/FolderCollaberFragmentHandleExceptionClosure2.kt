package com.cybezo.file.folderlist.folderpage.folderdetail

/**
 * Deferred action that makes the fragment show its operation-denied error when run.
 */
internal class FolderCollaberFragmentHandleExceptionClosure2(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.showOperationDeniedError()
    }
}
