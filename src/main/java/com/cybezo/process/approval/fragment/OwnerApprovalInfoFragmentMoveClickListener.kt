/*
 * Click handler that asks the owner fragment's info presenter to move the item of the current
 * review, identified by the repository's review id.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class OwnerApprovalInfoFragmentMoveClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.infoPresenter.moveItem(ownerFragment.modelRepository.reviewId)
    }
}
