/*
 * On click, either asks the user to enter a comment or builds the comment text and sends it for
 * this review through the comment presenter.
 */
package com.cybezo.process.review

import android.text.TextUtils
import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.msg.R

/**
 * Sends the entered text as a comment, prefixed with the hint when coming from a contact.
 */
internal class ReviewAtInputActivitySendCommentClickListener : View.OnClickListener {

    private val activity: ReviewAtInputActivity

    constructor(activity: ReviewAtInputActivity) {
        this.activity = activity
    }

    override fun onClick(v: View) {
        // isEmpty covers both null and zero-length text, and either case shows an info toast
        // instead of sending.
        if (TextUtils.isEmpty(activity.etContent.text)) {
            activity.showToast(activity.getString(R.string.please_enter_comment), ToastType.info)
        } else {
            var comment: String
            // For example, hint "Re: " with text "ok" sends "Re: ok"; when the screen was not
            // opened from a contact, or the hint is empty, only the text is sent.
            if (activity.fromContact && !TextUtils.isEmpty(activity.etContent.hint)) {
                comment = activity.etContent.hint.toString() + activity.etContent.text.toString()
            } else {
                comment = activity.etContent.text.toString()
            }
            activity.commentPresenter.sendComment(activity.reviewId, comment, null, 0L)
        }
    }
}
