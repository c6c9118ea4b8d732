/*
 * Runnable that switches the fragment's multi-select mode off when run.
 */
package com.cybezo.file.folderlist.folderpage

internal class QiyuFolderFragmentDeleteItemsClosure(private val fragment: QiyuFolderFragment) : Runnable {

    override fun run() {
        fragment.multiSelectPresenter.setSelectMode(false)
    }
}
