package com.cybezo.process.approval

import android.text.TextUtils
import android.view.View

import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.msg.R

internal class ApprovalAtInputActivitySendCommentClickListener(private val activity: ApprovalAtInputActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (TextUtils.isEmpty(activity.etContent.getText())) {
            activity.showToast(activity.getString(R.string.please_enter_comment), ToastType.info)
        } else {
            // In contact mode the hint holds a prefix that is sent together with the typed text
            if (activity.isFromContact && !TextUtils.isEmpty(activity.etContent.getHint())) {
                activity.commentPresenter.sendComment(activity.reviewId, activity.etContent.getHint().toString() + activity.etContent.getText().toString())
            } else {
                activity.commentPresenter.sendComment(activity.reviewId, activity.etContent.getText().toString())
            }
        }
    }
}
