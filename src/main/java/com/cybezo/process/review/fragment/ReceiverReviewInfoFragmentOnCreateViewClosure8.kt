package com.cybezo.process.review.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

/**
 * Mirrors the list's refresh and load state on the refresh layout.
 */
class ReceiverReviewInfoFragmentOnCreateViewClosure8(private val outerFragment: ReceiverReviewInfoFragment) : MixedRefreshStateListener {

    override fun onRefreshComplete(value: Boolean) {
        outerFragment.dismissLoading()
        outerFragment.refreshLayout.isRefreshing = false
    }

    override fun onLoadComplete(value: Boolean) {
        outerFragment.refreshLayout.stopLoading()
    }

    override fun onLoadEnableChanged(value: Boolean) {
        outerFragment.refreshLayout.setLoadEnable(value)
    }
}
