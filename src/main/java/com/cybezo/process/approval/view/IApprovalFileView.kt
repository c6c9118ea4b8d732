package com.cybezo.process.approval.view

import java.io.Serializable

interface IApprovalFileView {

    fun onFilesLoaded(items: List<Serializable>) {}

    fun onLoadFailed() {}

    fun onLoadComplete() {}
}
