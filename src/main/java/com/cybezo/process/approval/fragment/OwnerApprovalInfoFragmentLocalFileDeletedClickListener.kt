/*
 * Click handler that ignores the tapped view and only shows an info toast saying the item was
 * already executed or its local file was deleted.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType

internal class OwnerApprovalInfoFragmentLocalFileDeletedClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.baseActivity.showToast(ownerFragment.getString(com.cybezo.msg.R.string.executed_or_local_file_has_been_deleted), ToastType.info)
    }
}
