package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderInitClosure5(private val holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.downloadLimitOn.isChecked) return
        holder.downloadLimitOn.isChecked = !holder.downloadLimitOn.isChecked
        holder.downloadLimitOff.isChecked = !holder.downloadLimitOff.isChecked
        holder.viewInterface.onDownloadLimitUnchecked(holder.downloadLimitOn)
        holder.limitDownloadGroup.visibility = View.VISIBLE
        holder.downloadCountGroup.visibility = View.VISIBLE
    }
}
