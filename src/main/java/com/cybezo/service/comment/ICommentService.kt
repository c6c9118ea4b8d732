package com.cybezo.service.comment

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.message.Message

interface ICommentService : IProvider {
    fun gotoCommentPage(activity: Activity, commentId: Long, isReplyMode: Boolean, isInfoBoardCommentClicked: Boolean)
    fun gotoCommentDetail(activity: Activity, message: Message)

    companion object
}
