package com.cybezo.process.share

import android.view.View
import com.cybezo.model.item.BaseItem

class SharePermissionNewActivityViewHolderInitClosure6(private val holder: SharePermissionNewActivity.ViewHolder, private val item: BaseItem) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.downloadLimitOff.isChecked) return
        holder.downloadLimitOn.isChecked = !holder.downloadLimitOn.isChecked
        holder.downloadLimitOff.isChecked = !holder.downloadLimitOff.isChecked
        holder.viewInterface.onDownloadLimitChecked(holder.downloadLimitOff)
        holder.limitDownloadGroup.visibility = View.GONE
        if (!item.is_share_force_op_limit_switch) {
            holder.forceLimitSwitch.isChecked = false
        }
        holder.downloadCountGroup.visibility = View.GONE
    }
}
