/*
 * Stateless singleton dialog button handler: whichever button is pressed, it only dismisses the
 * dialog, with no other effect.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface

internal object OwnerApprovalInfoFragmentMovedDialogDismisser : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
