package com.cybezo.process.approval.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.approval.ApprovalNodeInfo
import com.cybezo.msg.R

class ApprovalProcessSortDelegate(private val context: Context) : ListAdapterDelegate<ApprovalNodeInfo>() {

    override fun isForViewType(item: Any): Boolean {
        return item is ApprovalNodeInfo
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder? {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_process_sort, group, false))
    }

    override fun onBindViewHolder(item: ApprovalNodeInfo, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val lineTop: View = view.findViewById(R.id.line_top)
        private val sortView: TextView = view.findViewById(R.id.tv_sort) as TextView
        private val actionView: TextView = view.findViewById(R.id.tv_action) as TextView

        fun bind(item: ApprovalNodeInfo) {
            if (item.definition_sort == 1) {
                lineTop.visibility = View.GONE
                sortView.text = "1"
                actionView.text = context.getString(R.string.commit_behavior_review)
            } else {
                if (item.review_users.size == 1) {
                    lineTop.visibility = View.VISIBLE
                    sortView.text = "2"
                    actionView.text = context.getString(R.string.single_behavior_review)
                } else {
                    lineTop.visibility = View.VISIBLE
                    sortView.text = "2"
                    actionView.text = context.getString(R.string.multi_behavior_review)
                }
            }
        }
    }
}
