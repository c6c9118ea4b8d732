/*
 * Acts on the receiver's close-review confirmation: on the positive button it shows a loading
 * indicator, then asks the operator presenter to close the review.
 */
package com.cybezo.process.review.fragment

import android.content.DialogInterface

import com.cybezo.process.review.common.ReviewUtils

internal class ReceiverReviewInfoFragmentUpdateActionBar2ItemDialog(private val parentListener: ReceiverReviewInfoFragmentUpdateActionBar2Item) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dismisses for every button, so cancel only closes the dialog.
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ReviewUtils.showLoading(this.parentListener.parentListener.outerFragment.baseActivity, this.parentListener.parentListener.outerFragment.getPageTag())
            // Closes against the most recent review info's id; both !! calls throw if
            // reviewProcess is null.
            this.parentListener.parentListener.outerFragment.operatorPresenter.closeReview(this.parentListener.parentListener.outerFragment.reviewProcess!!,
                    ReviewUtils.getRecentReviewInfo(this.parentListener.parentListener.outerFragment.reviewProcess!!).id)
        }
    }
}
