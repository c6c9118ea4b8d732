/*
 * Opens the review input screen for this fragment's review id, in the same way as the big comment
 * button listener.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.framework.BaseFragment

internal class ReceiverReviewInfoFragmentCommentClickListener(private val outerFragment: ReceiverReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        outerFragment.redirectorPresenter.startReviewAtInput(outerFragment as BaseFragment, outerFragment.reviewId)
    }
}
