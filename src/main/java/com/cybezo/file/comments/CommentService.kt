package com.cybezo.file.comments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.file.comments.file.FileCommentListActivity
import com.cybezo.model.message.Message
import com.cybezo.service.comment.ICommentService

@Route(path = "/comment/service/CommentService")
class CommentService : ICommentService {

    override fun gotoCommentPage(activity: Activity, fileId: Long, showItemInfo: Boolean, isFolder: Boolean) {
        val intent: Intent = Intent(activity, FileCommentListActivity::class.java)
        val bundle: Bundle = Bundle()
        bundle.putLong("FileID", fileId)
        bundle.putBoolean("showItemInfo", showItemInfo)
        bundle.putBoolean("isFolder", isFolder)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 32)
        CybezoAnimationUtils.transitionSlideBottomIn(activity)
    }

    override fun gotoCommentDetail(activity: Activity, msg: Message) {
        AnalysisManager.logEvent(activity, EventType.GotoPage_CommentMessage)
        val intent: Intent = Intent(activity, FileCommentListActivity::class.java)
        val bundle: Bundle = Bundle()
        bundle.putSerializable("message", msg)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, 32)
    }

    override fun init(context: Context?) {

    }
}
