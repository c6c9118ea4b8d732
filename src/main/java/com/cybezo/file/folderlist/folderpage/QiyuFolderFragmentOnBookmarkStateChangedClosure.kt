/*
 * Runnable that refreshes one adapter row after a bookmark change, but only when the bookmark is a
 * BaseItem; null and other types are ignored.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.item.BaseItem

internal class QiyuFolderFragmentOnBookmarkStateChangedClosure(private val fragment: QiyuFolderFragment, private val bookmark : IBookMarkBean?) : Runnable {

    override fun run() {
        if (bookmark is BaseItem) {
            fragment.adapter.updateItem(bookmark)
        }
    }
}
