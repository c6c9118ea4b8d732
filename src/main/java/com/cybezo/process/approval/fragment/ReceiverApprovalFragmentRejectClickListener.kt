/*
 * Reject button handler that opens the reject input through openAtInputForReject, keyed by the
 * repository's secondHistoryId rather than by the review id.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class ReceiverApprovalFragmentRejectClickListener(private val fragment: ReceiverApprovalFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.redirectorPresenter.openAtInputForReject(fragment, fragment.modelRepository.secondHistoryId)
    }
}
