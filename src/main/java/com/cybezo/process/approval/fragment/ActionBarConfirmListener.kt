/*
 * Handles the buttons of the close-review confirmation dialog that ActionBarMenuListener builds.
 * Any button dismisses the dialog, and only the positive button starts closing the approval.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface
import com.cybezo.process.approval.common.ApprovalUtils

internal class ActionBarConfirmListener(private val parentListener: ActionBarMenuListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The loading indicator is shown before the close request is sent. The fragment is
            // reached through two parentListener hops.
            ApprovalUtils.showLoading(parentListener.parentListener.ownerFragment.baseActivity, parentListener.parentListener.ownerFragment.pageTag)
            // The close request passes secondHistoryId, while the other actions in this package
            // pass reviewId.
            parentListener.parentListener.ownerFragment.infoPresenter.closeApproval(parentListener.parentListener.ownerFragment.modelRepository.secondHistoryId)
        }
    }
}
