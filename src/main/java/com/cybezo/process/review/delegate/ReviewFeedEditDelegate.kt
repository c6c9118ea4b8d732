package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.User
import com.cybezo.msg.R

/**
 * Function:审查人变更记录
 */
class ReviewFeedEditDelegate(private val context: Context) : AbsReviewFeedDelegate() {

    override fun isForViewType(item: Any): Boolean {
        return (item as? ReviewFeed)?.action == 2
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val holder = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_edit, parent, false)
        return ViewHolder(holder)
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(itemView: View) : AbsReviewFeedDelegate.ViewHolder(itemView) {
        private val deleteView = itemView.findViewById(R.id.tv_delete) as TextView
        private val addView = itemView.findViewById(R.id.tv_add) as TextView

        public override fun bind(feed: ReviewFeed) {
            super.bind(feed)
            getTimeView().text = TimeUtils.formatRelativeDateTime(context.resources, feed.created_at)
            getIconArea().setOnClickListener { CybezoRedirector.openContactDetail(context, feed.user as User) }

            val deleteVisitors = feed.visitor_info.delete_visitors
            val addVisitors = feed.visitor_info.add_visitors
            if (deleteVisitors != null) {
                if (deleteVisitors.isNotEmpty()) {
                    deleteView.visibility = View.VISIBLE
                    val deleteNames = StringBuilder()
                    deleteVisitors.forEachIndexed { index, contact ->
                        deleteNames.append(contact.name).apply { if (index < deleteVisitors.lastIndex) append("、") }
                    }
                    deleteView.text = context.getString(R.string.delete_something, deleteNames)
                } else {
                    deleteView.visibility = View.GONE
                }
            } else {
                deleteView.visibility = View.GONE
            }

            if (addVisitors != null) {
                if (addVisitors.isNotEmpty()) {
                    addView.visibility = View.VISIBLE
                    val addNames = StringBuilder()
                    addVisitors.forEachIndexed { index, contact ->
                        addNames.append(contact.name).apply { if (index < addVisitors.lastIndex) append("、") }
                    }
                    addView.text = context.getString(R.string.add_something, addNames)
                } else {
                    addView.visibility = View.GONE
                }
            } else {
                addView.visibility = View.GONE
            }
        }
    }
}
