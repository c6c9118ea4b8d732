package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.DialogInterface

/**
 * When the dialog is dismissed, this presses back on the hosting activity. It does nothing if the
 * fragment has no activity.
 */
internal class FolderCollaberFragmentShowOperationDeniedErrorClosure(private val fragment: FolderCollaberFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        fragment.activity?.onBackPressed()
    }
}
