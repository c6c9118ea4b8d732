/*
 * Forwards list-loading events to the receiver fragment; unlike the owner version it does not
 * update a bottom bar when everything is loaded.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

class ReceiverApprovalFragmentRefreshStateListener internal constructor(private val fragment: ReceiverApprovalFragment) : MixedRefreshStateListener {
    /**
     * All items loaded: hide the loading view and stop the spinner; the flag is ignored.
     */
    override fun onAllItemsLoaded(basePageAutoFootEnabled: Boolean) {
        fragment.hideLoading()
        fragment.refreshLayout.setRefreshing(false)
    }

    override fun onItemLoadingChanged(basePageHasNextPage: Boolean) {
        fragment.refreshLayout.stopLoading()
    }

    /**
     * The flag directly switches load-more on or off.
     */
    override fun onRefreshingChanged(basePageLoadMoreEnabled: Boolean) {
        fragment.refreshLayout.setLoadEnable(basePageLoadMoreEnabled)
    }
}
