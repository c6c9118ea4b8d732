/*
 * Swipe-to-refresh handler that reloads the approval process for the repository's current review
 * id through the fragment's info presenter.
 */
package com.cybezo.process.approval.fragment

import android.support.v4.widget.SwipeRefreshLayout

internal class ReceiverApprovalFragmentRefreshListener(private val fragment: ReceiverApprovalFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.infoPresenter.getApprovalProcess(fragment.modelRepository.reviewId)
    }
}
