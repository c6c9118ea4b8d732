/*
 * Click handler that ignores the tapped view and only shows, through the owner fragment's
 * activity, an info toast saying the operation is allowed once after the behavior review passed.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType

internal class OwnerApprovalInfoFragmentHasDownloadedMultiClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.baseActivity.showToast(ownerFragment.getString(com.cybezo.msg.R.string.could_only_operate_once_after_behavior_review_passed), ToastType.info)
    }
}
