/*
 * Passes the mixed list's refresh-state events on to the fragment's refresh layout, hiding the
 * loading indicator and ending the refresh once everything has loaded.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

class ReceiverApprovalFragmentOnCreateViewClosure6 internal constructor(private val fragment: ReceiverApprovalFragment) : MixedRefreshStateListener {
    override fun onAllItemsLoaded(basePageAutoFootEnabled: Boolean) {
        fragment.hideLoading()
        fragment.refreshLayout.setRefreshing(false)
    }

    /**
     * The flag is ignored, so any loading change stops the layout's loading.
     */
    override fun onItemLoadingChanged(basePageHasNextPage: Boolean) {
        fragment.refreshLayout.stopLoading()
    }

    override fun onRefreshingChanged(basePageLoadMoreEnabled: Boolean) {
        fragment.refreshLayout.setLoadEnable(basePageLoadMoreEnabled)
    }
}
