/*
 * Selects preview only: a click while it is already checked does nothing; otherwise both boxes
 * flip, the listener is told, and the download limit rows are hidden.
 */
package com.cybezo.process.share

import android.view.View
import com.cybezo.model.item.BaseItem

class SharePermissionNewActivityViewHolderPreviewOnlyClickListener(private val holder: SharePermissionNewActivity.ViewHolder, private val item: BaseItem) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.cbPreview.isChecked) return
        holder.cbPreviewDownload.isChecked = !holder.cbPreviewDownload.isChecked
        holder.cbPreview.isChecked = !holder.cbPreview.isChecked
        holder.listener.onPreviewClicked(holder.cbPreview)
        holder.gLimitDownload.visibility = View.GONE
        // The download switch is turned off unless the item forces the limit switch.
        if (!item.is_share_force_op_limit_switch) {
            holder.switchDownload.isChecked = false
        }
        holder.groupDownloadCount.visibility = View.GONE
    }
}
