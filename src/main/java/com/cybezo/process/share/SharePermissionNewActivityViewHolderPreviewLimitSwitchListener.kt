/*
 * Shows or hides the preview count row along with the switch, and forwards each toggle to the
 * holder's listener. Turning it on fills the count field from the permission's previewLimit, and
 * turning it off also hides the count error.
 */
package com.cybezo.process.share

import android.view.View
import android.widget.CompoundButton

class SharePermissionNewActivityViewHolderPreviewLimitSwitchListener(private val holder: SharePermissionNewActivity.ViewHolder, private val permission: SharePermissionNewActivity.Permission) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        holder.groupPreviewCount.visibility = if (isChecked) View.VISIBLE else View.GONE
        holder.listener.onPreviewCountToggled(view, isChecked)
        if (isChecked) {
            holder.etPreviewCount.setText(permission.previewLimit.toString())
        } else {
            holder.groupPreviewCountError.visibility = View.GONE
        }
    }
}
