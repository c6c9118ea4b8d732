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
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils

class ReviewFeedBackDelegate(private val context: Context) : AbsReviewFeedDelegate() {
    override fun isForViewType(item: Any) = item is ReviewFeed && item.action == 7

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_back, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewFeed, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ReviewFeedBackDelegate.ViewHolder).bind(item)
    }

    protected inner class ViewHolder(view: View) : AbsReviewFeedDelegate.ViewHolder(view) {
        private val sortView = view.findViewById(R.id.tv_sort) as TextView
        private val typeView = view.findViewById(R.id.tv_type) as TextView
        private val reviewerView = view.findViewById(R.id.tv_reviewer) as TextView

        public override fun bind(item: ReviewFeed) {
            super.bind(item)

            getTimeView().text = TimeUtils.formatRelativeDateTime(context.resources, item.created_at)
            getIconArea().setOnClickListener { CybezoRedirector.openContactDetail(context, item.user as User) }

            val targetInfo = item.target_info
            sortView.text = targetInfo.definition_sort.toString()
            val type = ReviewUtils.nodeTypeFromValue(targetInfo.type)

            when (type) {
                ReviewNodeType.Unknow -> {
                    typeView.text = ""
                }
                ReviewNodeType.Commit -> {
                    typeView.text = context.getString(R.string.commit_file)
                }
                ReviewNodeType.Single -> {
                    typeView.text = context.getString(R.string.single_review)
                }
                ReviewNodeType.Multiple -> {
                    typeView.text = context.getString(R.string.muliti_review)
                }
            }

            if (type == ReviewNodeType.Commit) {
                reviewerView.text = context.getString(R.string.commitor_with_name, targetInfo.users[0].name)
            } else {
                val buffer = StringBuilder()
                targetInfo.users.forEachIndexed { index, user ->
                    buffer.append(user.name)
                    if (index < targetInfo.users.lastIndex) {
                        buffer.append("、")
                    }
                }
                reviewerView.text = context.getString(com.cybezo.base.R.string.review_target_user_with_colon, buffer)
            }
        }
    }


}
