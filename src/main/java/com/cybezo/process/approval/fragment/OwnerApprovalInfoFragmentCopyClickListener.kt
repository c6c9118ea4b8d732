package com.cybezo.process.approval.fragment

import android.view.View

internal class OwnerApprovalInfoFragmentCopyClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.infoPresenter.copyItem(ownerFragment.modelRepository.reviewId)
    }
}
