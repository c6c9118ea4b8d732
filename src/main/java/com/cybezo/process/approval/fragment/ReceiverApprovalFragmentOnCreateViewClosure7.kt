package com.cybezo.process.approval.fragment

import android.content.DialogInterface
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.nwafu.R

internal class ReceiverApprovalFragmentOnCreateViewClosure7(private val fragment: ReceiverApprovalFragment) : Runnable {
    override fun run() {
        SimpleDialogBuilder.builder()
                .setMessage(fragment.getString(com.cybezo.msg.R.string.behevior_review_has_been_invalid))
                .setPositiveText(fragment.getString(R.string.know))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveClickListener(DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    fragment.consumeBackPress()
                })
                .build().show(fragment.getSupportFragmentManager(), "invalid_dialog")
    }
}
