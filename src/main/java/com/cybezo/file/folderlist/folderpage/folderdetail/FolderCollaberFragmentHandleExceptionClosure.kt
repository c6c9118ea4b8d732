package com.cybezo.file.folderlist.folderpage.folderdetail

/**
 * Deferred action that makes the fragment show its resource-not-found dialog when run.
 */
internal class FolderCollaberFragmentHandleExceptionClosure(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.showResourceNotFoundDialog()
    }
}
