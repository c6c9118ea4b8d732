/*
 * Shows or hides the download count row along with the switch, and forwards each toggle to the
 * holder's listener. Turning it on fills the count field from the permission's downloadLimit, and
 * turning it off also hides the count error.
 */
package com.cybezo.process.share

import android.view.View
import android.widget.CompoundButton

class SharePermissionNewActivityViewHolderDownloadLimitSwitchListener(private val holder: SharePermissionNewActivity.ViewHolder, private val permission: SharePermissionNewActivity.Permission) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        holder.groupDownloadCount.visibility = if (isChecked) View.VISIBLE else View.GONE
        holder.listener.onDownloadCountToggled(view, isChecked)
        if (isChecked) {
            holder.etDownloadCount.setText(permission.downloadLimit.toString())
        } else {
            holder.groupDownloadCountError.visibility = View.GONE
        }
    }
}
