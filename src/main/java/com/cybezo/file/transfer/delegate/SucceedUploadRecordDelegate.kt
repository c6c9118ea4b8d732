/*
 * Renders succeeded upload records in the transfer list with file icon, name, size and finish
 * time. For a NewUploadRecord, its isForViewType is the exact opposite of the check in
 * UploadRecordDelegate, so each upload record goes to one of the two delegates.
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
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.service.permission.PermissionsManager

/**
  ● 文件图标 upload size 完成的时间
 */
class SucceedUploadRecordDelegate(context: Context) : SucceedTransportItemDelegate<NewUploadRecord>(context) {

    override fun isForViewType(item: Any): Boolean {
        return item is NewUploadRecord && UploadState.isSucceed(item.state)
    }

    /**
     * The inflated content view is wrapped in a SwipeViewHolder so the row can show swipe menu
     * items.
     */
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_succeed_item, group, false)
        return SwipeViewHolder(context, group, ViewHolder(view, context))
    }

    override fun onBindViewHolder(item: NewUploadRecord, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val swipeViewHolder = holder as SwipeViewHolder
        // Menu items are rebuilt on every bind from the record and its position, because a
        // recycled holder may have shown a different record.
        swipeViewHolder.setMenuItems(buildMenuItems(item, position))
        swipeListener?.let { swipeViewHolder.setOnMenuClickListener(item, it) }
        (swipeViewHolder.contentHolder as ViewHolder).apply {
            bindRecord(item)
            setDividerDrawable(divider)
        }

    }

    class ViewHolder(view: View, private val context: Context) : TransferSucceedRecordHolder(view) {

        fun bindRecord(record: NewUploadRecord) {
            // The icon call is also told whether the file item has missing permissions, as
            // computed by PermissionsManager.
            ItemHolderTools.setItemIcon(context, record.fileItem, iconView, PermissionsManager.isMissingPermissions(record.fileItem))
            nameView.text = record.fileItem.name
            // finishedTime is divided by 1000 before relative formatting, so a stored 3600000
            // becomes 3600.
            descView.text = SystemHelper.formatFileSize(record.total) + context.getString(R.string.comma) + context.getString(R.string.finished_at,
                    TimeUtils.formatRelativeDateTime(context.resources, record.finishedTime / 1000))
        }
    }
}
