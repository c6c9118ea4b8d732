/*
 * Click handler that ignores the tapped view and only shows, through the owner fragment's
 * activity, an info toast saying downloading several items at once is not supported.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType

internal class OwnerApprovalInfoFragmentMultiDownloadUnsupportedClickListener(private val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.baseActivity.showToast(ownerFragment.getString(com.cybezo.msg.R.string.not_support_download_multi_item), ToastType.info)
    }
}
