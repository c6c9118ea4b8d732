package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderInitClosure3(holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }

    override fun onClick(v: View) {
        if (holder.previewLimitOn.isChecked) return
        holder.previewLimitOn.isChecked = !holder.previewLimitOn.isChecked
        holder.previewLimitOff.isChecked = !holder.previewLimitOff.isChecked
        holder.viewInterface.onPreviewLimitChecked(holder.previewLimitOn)
    }
}
