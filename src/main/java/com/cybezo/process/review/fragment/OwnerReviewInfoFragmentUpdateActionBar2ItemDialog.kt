/*
 * Acts on the close-review confirmation: on the positive button it shows a loading indicator and
 * asks the operator presenter to close the review.
 */
package com.cybezo.process.review.fragment

import android.content.DialogInterface

import com.cybezo.process.review.common.ReviewUtils

internal class OwnerReviewInfoFragmentUpdateActionBar2ItemDialog(private val parentListener: OwnerReviewInfoFragmentUpdateActionBar2Item) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Dismisses for every button, so cancel only closes the dialog.
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ReviewUtils.showLoading(parentListener.parentListener.outerFragment.baseActivity, parentListener.parentListener.outerFragment.getPageTag())
            // Closes against the most recent review info's id; reviewProcess must be non-null
            // here.
            parentListener.parentListener.outerFragment.operatorPresenter.closeReview(parentListener.parentListener.outerFragment.reviewProcess!!, ReviewUtils.getRecentReviewInfo(parentListener.parentListener.outerFragment.reviewProcess!!).id)
        }
    }
}
