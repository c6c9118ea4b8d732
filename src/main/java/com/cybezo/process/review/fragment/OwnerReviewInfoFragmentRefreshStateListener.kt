/*
 * Ties list callbacks to the refresh layout: loading all items hides the page loader and stops the
 * pull spinner, any change in item loading stops the footer, and the refreshing flag is copied
 * into load-enable.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

/**
 * Mirrors the list's refresh and load state on the refresh layout.
 */
class OwnerReviewInfoFragmentRefreshStateListener(private val outerFragment: OwnerReviewInfoFragment) : MixedRefreshStateListener {

    override fun onAllItemsLoaded(value: Boolean) {
        outerFragment.hideLoading()
        outerFragment.refreshLayout.stopRefreshing()
    }

    override fun onItemLoadingChanged(value: Boolean) {
        outerFragment.refreshLayout.stopLoading()
    }

    override fun onRefreshingChanged(value: Boolean) {
        // Load-more is enabled only while value is true, and the load-more listener checks this
        // flag.
        outerFragment.refreshLayout.setLoadEnable(value)
    }
}
