package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.msg.R
import com.cybezo.service.permission.PermissionsManager

class ApprovalItemDelegate(private val context: Context, private val reviewId: Long) : ListAdapterDelegate<ApprovalItem>() {
    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_item, group, false))
    }

    override fun onBindViewHolder(item: ApprovalItem, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(R.id.iv_thumb)
        private lateinit var ivThumb: ImageView
        @ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(R.id.tv_size)
        private lateinit var tvSize: TextView
        @ViewBind(R.id.tv_version)
        private lateinit var tvVersion: TextView

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(item: ApprovalItem) {
            ItemHolderTools.setItemName(context, item.item, tvName)
            ItemHolderTools.setItemDescription(context, item.item, tvSize, PermissionsManager.isMissingPermissions(item.item))
            ItemHolderTools.setItemIconForSize(context, item.item, ivThumb, reviewId, PermissionsManager.isMissingPermissions(item.item))
            if (item.version <= 0) {
                tvVersion.visibility = View.GONE
            } else {
                tvVersion.visibility = View.VISIBLE
                tvVersion.text = "V" + item.version
            }
        }
    }
}
