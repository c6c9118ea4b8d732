package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BasePageInterface

class ApprovalModelRepository(context: Context, pageInterface: BasePageInterface) {
    val commentModel: ApprovalCommentModel = ApprovalCommentModel(context, pageInterface)
    val infoModel: ApprovalInfoModel = ApprovalInfoModel(context, pageInterface)
    val firstFileModel: ApprovalFileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.DOWNLOAD_TYPE)
    val secondFileModel: ApprovalFileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.COPY_TYPE)
    val thirdFileModel: ApprovalFileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.MOVE_TYPE)

    val reviewId: Long
        get() = infoModel.requireProcess().review.id

    val secondHistoryId: Long
        get() = infoModel.requireProcess().review.process_definition_history.get(1).id

    init {
        secondFileModel.setRepository(this)
        thirdFileModel.setRepository(this)
    }

    fun restoreState(savedInstanceState: Bundle?) {
        commentModel.restoreState(savedInstanceState)
        infoModel.restoreState(savedInstanceState)
        firstFileModel.restoreState(savedInstanceState)
        secondFileModel.restoreState(savedInstanceState)
        thirdFileModel.restoreState(savedInstanceState)
    }

    fun saveState(outState: Bundle?) {
        commentModel.saveState(outState)
        infoModel.saveState(outState)
        firstFileModel.saveState(outState)
        secondFileModel.saveState(outState)
        thirdFileModel.saveState(outState)
    }
}
