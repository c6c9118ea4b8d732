/*
 * Only the positive button closes the dialog and reopens the date picker for the new permission;
 * any other button is ignored here.
 */
package com.cybezo.process.share

import android.content.DialogInterface

class SharePermissionNewActivityShowExpiredDiedLineSettingDialogClosure(private val activity: SharePermissionNewActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss()
            activity.viewHolder.showDatePickerDialog(activity.newPermission)
        }
    }
}
