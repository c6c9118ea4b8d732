/*
 * On click, reads the input field and passes its text, with the review and target ids, to the
 * operator presenter's backReview.
 */
package com.cybezo.process.review

import android.view.View

/**
 * Submits the entered text as a review opinion.
 */
internal class ReviewAtInputActivityBackReviewClickListener : View.OnClickListener {

    private val activity: ReviewAtInputActivity

    constructor(activity: ReviewAtInputActivity) {
        this.activity = activity
    }

    override fun onClick(v: View) {
        // Falls back to an empty string so that backReview never receives null text.
        var content = ""
        if (activity.etContent.text != null) {
            content = activity.etContent.text!!.toString()
        }
        activity.operatorPresenter.backReview(activity.reviewId, activity.targetId, content)
    }
}
