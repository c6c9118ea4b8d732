package com.cybezo.process.share

import android.view.View
import android.widget.CompoundButton

class SharePermissionNewActivityViewHolderInitClosure8(private val holder: SharePermissionNewActivity.ViewHolder, private val permission: SharePermissionNewActivity.Permission) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        holder.previewCountGroup.visibility = if (isChecked) View.VISIBLE else View.GONE
        holder.viewInterface.onPreviewCountToggled(view, isChecked)
        if (isChecked) {
            holder.previewCountEdit.setText(permission.getPreviewCount().toString())
        } else {
            holder.previewTipsView.visibility = View.GONE
        }
    }
}
