/*
 * Forwards list-loading events to the owner fragment: when all items are loaded it hides loading,
 * stops the refresh spinner and updates the bottom bar, ignoring the flag.
 */
package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

class OwnerApprovalInfoFragmentRefreshStateListener internal constructor(private val ownerFragment: OwnerApprovalInfoFragment) : MixedRefreshStateListener {
    override fun onAllItemsLoaded(flag: Boolean) {
        ownerFragment.hideLoading()
        ownerFragment.refreshLayout.stopRefreshing()
        ownerFragment.updateBottom()
    }

    /**
     * Any change in item loading just stops the load-more indicator, whatever the flag says.
     */
    override fun onItemLoadingChanged(flag: Boolean) {
        ownerFragment.refreshLayout.stopLoading()
    }

    /**
     * The flag directly switches load-more on or off.
     */
    override fun onRefreshingChanged(flag: Boolean) {
        ownerFragment.refreshLayout.setLoadEnable(flag)
    }
}
