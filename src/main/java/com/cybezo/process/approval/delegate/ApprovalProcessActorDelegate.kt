package com.cybezo.process.approval.delegate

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
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.approval.ApprovalActor
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.common.ApprovalAction
import com.cybezo.process.approval.common.ApprovalUtils

class ApprovalProcessActorDelegate(private val context: Context, private val process: ApprovalProcess) : ListAdapterDelegate<ApprovalActor>() {
    override fun isForViewType(item: Any): Boolean {
        return item is ApprovalActor
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_approval_process_actor, group, false))
    }

    override fun onBindViewHolder(item: ApprovalActor, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).update(item)
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageView: ImageView = view.findViewById(R.id.image) as ImageView
        private val imageTextView: TextView = view.findViewById(R.id.image_text) as TextView
        private val nameView: TextView = view.findViewById(R.id.tv_name) as TextView
        private val statusView: TextView = view.findViewById(R.id.tv_status) as TextView
        private val timeView: TextView = view.findViewById(R.id.tv_time) as TextView
        private val iconArea: View = view.findViewById(R.id.icon_area)

        fun update(item: ApprovalActor) {
            iconArea.setOnClickListener {
                CybezoRedirector.openContactDetail(context, item.user)
            }
            UserItemHolderTools.setUserHeadImageWithActiveCheck(imageView, imageTextView, item.user, false)
            nameView.text = item.user.name
            if (item.finished > 0) {
                timeView.visibility = View.VISIBLE
                timeView.text = TimeUtils.formatRelativeDateTime(context.resources, item.finished)
            } else {
                timeView.visibility = View.GONE
            }
            updateStatus(item, statusView)
        }

        private fun updateStatus(actor: ApprovalActor, view: TextView) {
            if (actor.user.id == process.user.id) {
                //审批发起人显示发起审批即可
                view.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                view.text = context.getString(R.string.start_behavior_review)
                return
            }

            val status = ApprovalUtils.parseApprovalAction(actor.action)
            when (status) {
                ApprovalAction.Untreated -> {
                    val self = AppDataCache.getUserInfo()
                    if (ApprovalUtils.isCurrentUserReviewing(process) && actor.user.id == self.id) {
                        view.text = context.getString(R.string.in_behavior_review)
                        view.setTextColor(Color.parseColor("#ff9500"))
                    } else {
                        view.text = context.getString(R.string.in_behavior_review)
                        view.setTextColor(ContextCompat.getColor(context, R.color.color_4))
                    }
                }
                ApprovalAction.Pass -> {
                    view.text = context.getString(R.string.agreed)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_11))
                }
                ApprovalAction.Reject -> {
                    view.text = context.getString(R.string.reject)
                    view.setTextColor(ContextCompat.getColor(context, R.color.color_10))
                }
                else -> {
                }
            }
        }
    }
}
