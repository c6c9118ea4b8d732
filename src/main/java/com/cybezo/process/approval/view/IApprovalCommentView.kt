package com.cybezo.process.approval.view

import com.cybezo.file.comments.ICommentView
import com.cybezo.model.user.User

interface IApprovalCommentView : ICommentView {
    fun showUsers(users: List<User>?)
}
