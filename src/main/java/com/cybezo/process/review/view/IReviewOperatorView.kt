package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact

interface IReviewOperatorView {
    fun showLoading(isTransparent: Boolean) {
    }

    fun hideLoading(isTransparent: Boolean) {

    }

    fun showProcess(isAction: Boolean, reviewProcess: ReviewProcess) {

    }
    fun showVisitors(isAllowVisitors: Boolean, visitors: ArrayList<Contact>) {

    }

    fun setCommentEnabled(b: Boolean) {

    }

    fun setApproveEnabled(b: Boolean) {

    }

    fun setCancelEnabled(b: Boolean) {

    }

    fun setTransferEnabled(b: Boolean) {

    }

    fun setFinishEnabled(b: Boolean) {

    }
}
