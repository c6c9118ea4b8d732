/*
 * Takes a loaded item list, puts it into the adapter, refreshes upload records with argument 0 and
 * stops the loading indicator. On error it hands the throwable to the fragment's canHandle.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.ext.SimpleObserver
import com.cybezo.model.item.BaseItem

class QiyuFolderFragmentItemsObserver(private val fragment: QiyuFolderFragment) : SimpleObserver<List<BaseItem>>() {

    override fun onNext(baseItems: List<BaseItem>) {
        super.onNext(baseItems)
        fragment.adapter.replaceItems(baseItems, false)
        fragment.refreshUploadRecords(0L)
        fragment.stopLoading()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        fragment.canHandle(e)
    }
}
