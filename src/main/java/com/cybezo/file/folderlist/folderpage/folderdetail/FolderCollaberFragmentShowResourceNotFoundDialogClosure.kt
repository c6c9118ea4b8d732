package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.DialogInterface

/**
 * A dialog button handler that dismisses the dialog first and then presses back on the activity,
 * if one is attached.
 */
internal class FolderCollaberFragmentShowResourceNotFoundDialogClosure(private val fragment: FolderCollaberFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        fragment.activity?.onBackPressed()
    }
}
