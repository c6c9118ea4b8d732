package com.cybezo.process.review.delegate

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils

class ReviewProcessActorDelegate(
        private val context: Context,
        private val paddingVisible: Boolean = false
) : ListAdapterDelegate<ReviewActor>() {

    var process: ReviewProcess? = null
    var node: BaseReviewNode? = null

    override fun isForViewType(item: Any): Boolean = item is ReviewActor

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_process_actor, group, false))

    override fun onBindViewHolder(item: ReviewActor, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).update(item)
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val blankView = view.findViewById<View>(R.id.blank)
        private val imageView = view.findViewById<ImageView>(R.id.image)
        private val imageTextView = view.findViewById<TextView>(R.id.image_text)
        private val nameView = view.findViewById<TextView>(R.id.tv_name)
        private val statusView = view.findViewById<TextView>(R.id.tv_status)
        private val timeView = view.findViewById<TextView>(R.id.tv_time)
        private val iconArea = view.findViewById<View>(R.id.icon_area)

        fun update(item: ReviewActor) {
            iconArea.setOnClickListener {
                CybezoRedirector.openContactDetail(context, item.user as User)
            }
            if (paddingVisible) {
                blankView.visibility = View.VISIBLE
            } else {
                blankView.visibility = View.GONE
            }
            UserItemHolderTools.setUserHeadImageWithActiveCheck(imageView, imageTextView, item.user as User, false)
            nameView.text = item.user.name
            if (item.finished > 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatRelativeDateTime(context.resources, item.finished)
            } else {
                timeView.visibility = View.GONE
            }
            updateStatus(item, statusView)
        }
    }

    private fun updateStatus(actor: ReviewActor, view: TextView) {
        if (actor.action == -1) {
            view.text = context.getString(R.string.waiting_for_review)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_4))
        } else {
            val action = ReviewUtils.Companion.actionFromValue(actor.action)
            when (action) {
                ReviewAction.Untreated -> if (node != null && node!!.type == ReviewNodeType.Commit.ordinal) {
                    view.text = context.getString(R.string.waitting_for_recommit)
                    view.setTextColor(Color.parseColor("#ff9526"))
                } else {
                    view.text = context.getString(R.string.reviewing)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_4))
                }
                ReviewAction.Pass -> {
                    if (node != null && node!!.type == ReviewNodeType.Commit.ordinal) {
                        view.text = context.getString(R.string.inited_review)
                    } else {
                        view.text = context.getString(R.string.agreed)
                    }
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                }
                ReviewAction.Reject -> {
                    view.text = context.getString(R.string.reject)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
                ReviewAction.Back -> {
                    view.text = context.getString(R.string.back)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_4))
                }
            }
        }
    }


}
