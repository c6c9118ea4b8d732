/*
 * Turns the pull spinner on and reloads the review by its id.
 */
package com.cybezo.process.review.fragment

import android.support.v4.widget.SwipeRefreshLayout

/**
 * Reloads the review info on pull-to-refresh.
 */
internal class OwnerReviewInfoFragmentRefreshListener(private val outerFragment: OwnerReviewInfoFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        outerFragment.refreshLayout.isRefreshing = true
        // reviewProcess must be set before a refresh, or the non-null assertion throws.
        outerFragment.infoPresenter.loadReviewInfo(outerFragment.reviewProcess!!.review.id)
    }
}
