package com.cybezo.process.approval.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.model.ICallback
import com.cybezo.process.approval.view.IApprovalFileView
import java.io.Serializable

class ApprovalFilePresenter(pageInterface: BasePageInterface, private val fileView: IApprovalFileView) : BaseEventPresenter(pageInterface) {
    val approvalItems: List<ApprovalItem>
        get() = model.getApprovalItems()

    val serializableItems: List<Serializable>
        get() = model.getSerializableItems()

    private lateinit var model: IApprovalFileModel

    fun getItems(reviewId: Long) {
        model.getItems(reviewId, object : ICallback<List<Serializable>> {
            override fun onSuccess(result: List<Serializable>) {
                fileView.onFilesLoaded(result)
            }

            override fun onError(e: Exception) {
                handleError(e)
            }
        })
    }

    fun resetFiles() {
        model.resetFiles()
        fileView.onLoadFailed()
    }

    fun releaseFiles() {
        model.releaseFiles()
        fileView.onLoadComplete()
    }

    fun setModel(model: IApprovalFileModel) {
        this.model = model
    }
}
