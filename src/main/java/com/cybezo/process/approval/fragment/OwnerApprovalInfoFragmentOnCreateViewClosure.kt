/*
 * Click listener that calls openAtInput on the redirector presenter, passing the fragment itself
 * and the repository's current reviewId.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class OwnerApprovalInfoFragmentOnCreateViewClosure(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        ownerFragment.redirectorPresenter.openAtInput(ownerFragment, ownerFragment.modelRepository.reviewId)
    }
}
