/*
 * Click handler that starts sharing by asking the share operator presenter to load the share
 * process for the current review id.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class OwnerApprovalInfoFragmentShareClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.shareOperatorPresenter.loadShareProcess(ownerFragment.modelRepository.reviewId)
    }
}
