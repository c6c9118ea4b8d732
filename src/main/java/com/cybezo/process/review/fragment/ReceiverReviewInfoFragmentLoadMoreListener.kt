/*
 * On scroll to the end, asks the list to load its next page, and shows the footer spinner only
 * while load-more is enabled.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.view.CustomRefreshLayout

internal class ReceiverReviewInfoFragmentLoadMoreListener(private val outerFragment: ReceiverReviewInfoFragment) : CustomRefreshLayout.OnLoadListener {

    override fun onLoad() {
        outerFragment.mixedRecyclerView.loadMore()
        if (outerFragment.refreshLayout.isLoadEnable) {
            outerFragment.refreshLayout.setLoading(true)
        }
    }
}
