/*
 * Renders succeeded offline records in the transfer list. isForViewType accepts a NewOfflineRecord
 * only when its state counts as succeeded. onCreateViewHolder wraps the inflated row in a
 * SwipeViewHolder, and onBindViewHolder then fills the swipe menu, its listener and the row
 * content from the record.
 */
package com.cybezo.file.transfer.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.transfer.holder.TransferSucceedRecordHolder
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.service.permission.PermissionsManager

class SucceedOfflineRecordDelegate(context: Context) : SucceedTransportItemDelegate<NewOfflineRecord>(context) {

    override fun isForViewType(item: Any): Boolean {
        return item is NewOfflineRecord && OfflineState.isSucceed(item.state)
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_succeed_item, group, false)
        val base = ViewHolder(view, context)
        return SwipeViewHolder(context, group, base)
    }

    override fun onBindViewHolder(item: NewOfflineRecord, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // Both casts depend on the holder coming from this delegate's onCreateViewHolder, which is
        // a SwipeViewHolder whose content is this ViewHolder.
        val swipeViewHolder = holder as SwipeViewHolder
        swipeViewHolder.setMenuItems(buildMenuItems(item, position))
        // The menu click listener is attached only when swipeListener is non-null.
        swipeListener?.let { swipeViewHolder.setOnMenuClickListener(item, it) }
        (swipeViewHolder.contentHolder as ViewHolder).apply {
            bindRecord(item)
            setDividerDrawable(divider)
        }
    }

    class ViewHolder(view: View, private val context: Context) : TransferSucceedRecordHolder(view) {

        fun bindRecord(record: NewOfflineRecord) {
            ItemHolderTools.setItemIcon(context, record.fileItem, iconView, PermissionsManager.isMissingPermissions(record.fileItem))
            nameView.text = record.fileItem.name
            // The description is the formatted size, then the comma string, then finished_at
            // filled with a relative time. finishedTime is divided by 1000 before formatting, so a
            // stored 90000 is passed as 90.
            descView.text = SystemHelper.formatFileSize(record.total) + context.getString(R.string.comma) + context.getString(R.string.finished_at,
                    TimeUtils.formatRelativeDateTime(context.resources, record.finishedTime / 1000))
        }
    }
}
