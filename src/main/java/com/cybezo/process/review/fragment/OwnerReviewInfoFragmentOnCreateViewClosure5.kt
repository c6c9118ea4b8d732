package com.cybezo.process.review.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

/**
 * Mirrors the list's refresh and load state on the refresh layout.
 */
class OwnerReviewInfoFragmentOnCreateViewClosure5(private val outerFragment: OwnerReviewInfoFragment) : MixedRefreshStateListener {

    override fun onRefreshComplete(value: Boolean) {
        outerFragment.hideLoadingOf()
        outerFragment.refreshLayout.stopRefreshing()
    }

    override fun onLoadComplete(value: Boolean) {
        outerFragment.refreshLayout.stopLoading()
    }

    override fun onLoadEnableChanged(value: Boolean) {
        outerFragment.refreshLayout.setLoadEnable(value)
    }
}
