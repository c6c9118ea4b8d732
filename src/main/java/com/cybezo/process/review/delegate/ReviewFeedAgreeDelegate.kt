package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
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

class ReviewFeedAgreeDelegate(private val context: Context) : AbsReviewFeedDelegate() {
    // Actions 3 (closed), 5 (agreed) and 6 (rejected)
    override fun isForViewType(item: Any): Boolean {
        if (item is ReviewFeed) {
            if (item.action == 3 || item.action == 5 || item.action == 6)
                return true
        }
        return false
    }

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_agree, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewFeed, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }


    protected inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val actionView = view.findViewById(R.id.tv_action) as TextView

        public override fun bind(item: ReviewFeed) {
            super.bind(item)
            getTimeView().text = TimeUtils.formatRelativeDateTime(context.resources, item.created_at)
            getIconArea().setOnClickListener { CybezoRedirector.openContactDetail(context, item.user as User) }

            val action = item.action
            when (action) {
                3 -> {
                    actionView.text = context.getString(R.string.closed_review)
                    actionView.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
                5 -> {
                    actionView.text = context.getString(R.string.agreed)
                    actionView.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                }
                6 -> {
                    actionView.text = context.getString(R.string.reject)
                    actionView.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
            }
        }

    }
}
