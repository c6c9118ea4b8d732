package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewFileHolderUtils

class ReviewFeedFileItemDelegate(private val context: Context) : ListAdapterDelegate<ReviewFileItem>() {

    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFileItem
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val holder = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_file_item, parent, false)
        return ViewHolder(holder)
    }

    override fun onBindViewHolder(item: ReviewFileItem, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbView = itemView.findViewById(R.id.iv_thumb) as ImageView
        private val nameView = itemView.findViewById(R.id.tv_name) as TextView


        fun bind(item: ReviewFileItem) {
            ReviewFileHolderUtils.setFileIcon(thumbView, item)
            nameView.text = item.name
        }
    }
}
