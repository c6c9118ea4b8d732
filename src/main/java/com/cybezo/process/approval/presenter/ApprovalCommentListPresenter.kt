package com.cybezo.process.approval.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.model.Comment
import com.cybezo.process.approval.model.ApprovalCommentModel
import com.cybezo.process.approval.model.ICallback
import com.cybezo.process.approval.view.IApprovalCommentListView
import java.io.Serializable

class ApprovalCommentListPresenter(pageInterface: BasePageInterface, private val view: IApprovalCommentListView) : BaseEventPresenter(pageInterface) {
    val items: List<Serializable>
        get() = model.getSerializableItems()

    private lateinit var model: ApprovalCommentModel

    fun getItems(reviewId: Long) {
        model.getItems(reviewId, object : ICallback<List<Serializable>> {
            override fun onSuccess(result: List<Serializable>) {
                view.refreshComments()
            }

            override fun onError(e: Exception) {
                handleError(e)
            }
        })
    }

    fun submitComment(comment: Comment) {
        model.addComment(comment)
        view.showComment(comment)
    }

    fun setModel(model: ApprovalCommentModel) {
        this.model = model
    }
}
