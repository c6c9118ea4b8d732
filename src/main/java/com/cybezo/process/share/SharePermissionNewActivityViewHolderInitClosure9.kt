package com.cybezo.process.share

import android.view.View
import android.widget.CompoundButton

class SharePermissionNewActivityViewHolderInitClosure9(private val holder: SharePermissionNewActivity.ViewHolder, private val permission: SharePermissionNewActivity.Permission) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        holder.downloadCountGroup.visibility = if (isChecked) View.VISIBLE else View.GONE
        holder.viewInterface.onDownloadCountToggled(view, isChecked)
        if (isChecked) {
            holder.downloadCountEdit.setText(permission.getDownloadCount().toString())
        } else {
            holder.downloadTipsView.visibility = View.GONE
        }
    }
}
