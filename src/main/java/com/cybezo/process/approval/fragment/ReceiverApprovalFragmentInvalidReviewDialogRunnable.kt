/*
 * Runnable that shows a modal dialog saying the behavior review is no longer valid. Back and
 * outside taps cannot cancel it, so the OK button is the only way out; that button dismisses the
 * dialog and then calls the fragment's consumeBackPress.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.nwafu.R

internal class ReceiverApprovalFragmentInvalidReviewDialogRunnable(private val fragment: ReceiverApprovalFragment) : Runnable {
    override fun run() {
        SimpleDialogBuilder.builder()
                .setContent(fragment.getString(com.cybezo.msg.R.string.behevior_review_has_been_invalid))
                .setOkText(fragment.getString(R.string.know))
                .setCancelAble(false)
                .setCancelOnTouchOutside(false)
                .setActionButtonClick(DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    fragment.consumeBackPress()
                })
                .build().show(fragment.getSupportFragmentManager(), "invalid_dialog")
    }
}
