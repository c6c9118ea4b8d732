package com.cybezo.process.approval.view

import java.io.Serializable

interface IApprovalFileView {

    fun onFilesLoaded(items: MutableList<out Serializable>) {}

    fun onLoadFailed() {}

    fun onLoadComplete() {}
}
