/*
 * Selects preview with download: a click while it is already checked does nothing; otherwise both
 * boxes flip, the listener is told, and both download limit rows are shown.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderPreviewDownloadClickListener(private val holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.cbPreviewDownload.isChecked) return
        holder.cbPreviewDownload.isChecked = !holder.cbPreviewDownload.isChecked
        holder.cbPreview.isChecked = !holder.cbPreview.isChecked
        holder.listener.onPreviewDownloadClicked(holder.cbPreviewDownload)
        holder.gLimitDownload.visibility = View.VISIBLE
        holder.groupDownloadCount.visibility = View.VISIBLE
    }
}
