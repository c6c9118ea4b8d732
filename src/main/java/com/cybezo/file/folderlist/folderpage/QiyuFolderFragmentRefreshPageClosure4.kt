package com.cybezo.file.folderlist.folderpage

import com.cybezo.ext.SimpleObserver
import com.cybezo.model.item.BaseItem

class QiyuFolderFragmentRefreshPageClosure4(private val fragment: QiyuFolderFragment) : SimpleObserver<List<BaseItem>>() {

    override fun onNext(baseItems: List<BaseItem>) {
        super.onNext(baseItems)
        fragment.listAdapter.setItems(baseItems, false)
        fragment.refreshUploadRecordsFor(0L)
        fragment.refreshFileList()
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        fragment.canHandle(e)
    }
}
