/*
 * Starts the review process screen for a result, passing the whole reviewProcess, which must be
 * non-null here.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.framework.BaseFragment

internal class ReceiverReviewInfoFragmentSendBackClickListener(private val outerFragment: ReceiverReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        outerFragment.redirectorPresenter.startReviewProcessForResult(outerFragment as BaseFragment, outerFragment.reviewProcess!!)
    }
}
