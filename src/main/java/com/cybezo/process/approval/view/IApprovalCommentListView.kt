package com.cybezo.process.approval.view

import com.cybezo.model.Comment

interface IApprovalCommentListView {
    fun showComment(comment: Comment)
    fun refreshComments()
}
