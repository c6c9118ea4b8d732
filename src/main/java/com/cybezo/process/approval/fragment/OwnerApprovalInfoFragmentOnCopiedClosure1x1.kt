/*
 * Dialog button listener, shared as one object, that only dismisses the dialog whichever button
 * was pressed.
 */
package com.cybezo.process.approval.fragment

import android.content.DialogInterface

internal object OwnerApprovalInfoFragmentOnCopiedClosure1x1 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
