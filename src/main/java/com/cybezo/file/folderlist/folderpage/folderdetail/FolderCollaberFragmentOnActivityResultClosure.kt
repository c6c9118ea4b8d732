package com.cybezo.file.folderlist.folderpage.folderdetail

/**
 * Deferred action that calls the fragment's updateTabVisibility with true when run.
 */
internal class FolderCollaberFragmentOnActivityResultClosure(private val fragment: FolderCollaberFragment) : Runnable {
    override fun run() {
        fragment.updateTabVisibility(true)
    }
}
