/*
 * Redraws one row after a bookmark change by finding the bean in the adapter's items; if the bean
 * is absent, indexOf gives -1 and nothing is redrawn.
 */
package com.cybezo.file.search

import com.cybezo.model.bookmark.IBookMarkBean

internal class SpaceSearchFragmentOnBookmarkStateChangedClosure(private val fragment: SpaceSearchFragment, private val bean: IBookMarkBean) : Runnable {
    override fun run() {
        val adapter = fragment.adapter
        val position = adapter.items.indexOf(bean)
        if (position >= 0) {
            adapter.notifyItemChanged(position)
        }
    }
}
