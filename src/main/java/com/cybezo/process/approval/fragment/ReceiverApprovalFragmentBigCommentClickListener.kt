/*
 * Click handler for the larger comment control; calls the redirector presenter's openAtInput with
 * the fragment and current review id, exactly like the ordinary comment listener.
 */
package com.cybezo.process.approval.fragment

import android.view.View

internal class ReceiverApprovalFragmentBigCommentClickListener(private val fragment: ReceiverApprovalFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.redirectorPresenter.openAtInput(fragment, fragment.modelRepository.reviewId)
    }
}
