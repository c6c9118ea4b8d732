/*
 * Swipe-to-refresh handler that reloads the approval process for the current review id through the
 * owner fragment's info presenter.
 */
package com.cybezo.process.approval.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class OwnerApprovalInfoFragmentRefreshListener(private val ownerFragment: OwnerApprovalInfoFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        ownerFragment.infoPresenter.getApprovalProcess(ownerFragment.modelRepository.reviewId)
    }
}
