/*
 * Handles the receiver screen's load-more gesture by asking the mixed list for more items.
 */
package com.cybezo.process.review.fragment

import com.cybezo.widget.view.CustomRefreshLayout

internal class ReceiverReviewInfoFragmentOnCreateViewClosure7(private val outerFragment: ReceiverReviewInfoFragment) : CustomRefreshLayout.OnLoadListener {

    override fun onLoad() {
        outerFragment.mixedRecyclerView.loadMore()
        // The loading indicator shows only while loading is enabled; loadMore runs either way.
        if (outerFragment.refreshLayout.isLoadEnable) {
            outerFragment.refreshLayout.setLoading(true)
        }
    }
}
