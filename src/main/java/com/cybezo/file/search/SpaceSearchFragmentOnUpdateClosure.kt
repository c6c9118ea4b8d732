/*
 * Wraps a single adapter.updateItem call in a Runnable so the update can be posted and run later.
 */
package com.cybezo.file.search

import com.cybezo.model.item.SearchItem
import com.cybezo.service.search.BaseSearchableAdapter

internal class SpaceSearchFragmentOnUpdateClosure(private val adapter: BaseSearchableAdapter<Any?>, private val item: SearchItem) : Runnable {
    override fun run() {
        adapter.updateItem(item)
    }
}
