/*
 * Ties list callbacks to the refresh layout: loading all items hides the page loader and clears
 * the pull spinner, any change in item loading stops the footer, and the refreshing flag becomes
 * load-enable.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

/**
 * Mirrors the list's refresh and load state on the refresh layout.
 */
class ReceiverReviewInfoFragmentRefreshStateListener(private val outerFragment: ReceiverReviewInfoFragment) : MixedRefreshStateListener {

    override fun onAllItemsLoaded(value: Boolean) {
        outerFragment.hideLoading()
        // Clears the spinner by setting isRefreshing directly rather than through stopRefreshing.
        outerFragment.refreshLayout.isRefreshing = false
    }

    override fun onItemLoadingChanged(value: Boolean) {
        outerFragment.refreshLayout.stopLoading()
    }

    override fun onRefreshingChanged(value: Boolean) {
        outerFragment.refreshLayout.setLoadEnable(value)
    }
}
