package com.cybezo.process.review.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils

class ReviewInfoItemDelegate(private val context: Context) : ListAdapterDelegate<ReviewProcess>() {

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewProcess
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_item_info, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewProcess, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView
        @ViewBind(R.id.tv_status)
        private lateinit var tvStatus: TextView
        @ViewBind(R.id.tv_time)
        private lateinit var tvTime: TextView
        private val divider: Drawable?

        init {
            ViewBinder.bind(this, itemView)
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_manage_my_collection)
        }

        fun bind(reviewProcess: ReviewProcess) {
            tvName.text = reviewProcess.name
            ReviewUtils.bindStatus(context, tvReviewer, tvStatus, reviewProcess)
            val s = TimeUtils.formatDateTime(reviewProcess.created * 1000)
            tvTime.text = context.getString(R.string.init_time_with_time, s)
        }

        override fun getDividerDrawable(position: Int): Drawable? {
            return divider
        }
    }
}
