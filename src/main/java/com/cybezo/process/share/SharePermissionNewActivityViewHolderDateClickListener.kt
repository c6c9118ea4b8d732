/*
 * Opens the holder's date picker for the permission given when the listener was created.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderDateClickListener(private val holder: SharePermissionNewActivity.ViewHolder, private val permission: SharePermissionNewActivity.Permission) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.showDatePickerDialog(permission)
    }
}
