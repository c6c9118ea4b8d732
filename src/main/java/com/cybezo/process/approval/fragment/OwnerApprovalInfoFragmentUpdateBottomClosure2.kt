/*
 * Bottom-bar click listener that asks the info presenter to move the item of the repository's
 * current reviewId.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class OwnerApprovalInfoFragmentUpdateBottomClosure2(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.infoPresenter.moveItem(ownerFragment.modelRepository.reviewId)
    }
}
