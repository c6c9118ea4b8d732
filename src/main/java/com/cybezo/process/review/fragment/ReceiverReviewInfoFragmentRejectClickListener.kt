/*
 * Opens the other review input screen with the id of the most recent review entry rather than the
 * review's own id; reviewProcess must be non-null here.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.framework.BaseFragment
import com.cybezo.process.review.common.ReviewUtils

internal class ReceiverReviewInfoFragmentRejectClickListener(private val outerFragment: ReceiverReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        outerFragment.redirectorPresenter.startReviewAtInputOther(outerFragment as BaseFragment,
                ReviewUtils.getRecentReviewInfo(outerFragment.reviewProcess!!).id)
    }
}
