package com.cybezo.process.approval.common

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.AppDataCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.approval.ApprovalActor
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.net.serverconfig.ServiceConfig

class ApprovalUtils {

    companion object {

        fun parseBehaviorType(behaviorType: Int): BehaviorType {
            return when (behaviorType) {
                1 -> BehaviorType.Move
                2 -> BehaviorType.Copy
                3 -> BehaviorType.Share
                4 -> BehaviorType.Download
                else -> BehaviorType.Unknow
            }
        }


        fun isCurrentUser(user:User):Boolean{
            val userInfo = AppDataCache.getUserInfo()
            return userInfo.id==user.id
        }


        fun isCurrentUserReviewing(process: ApprovalProcess): Boolean {
            val userInfo = AppDataCache.getUserInfo()
            val reviewers = process.review.process_definition_history[1].review_users
            return reviewers.any {
                if(it.user.id == userInfo.id && parseApprovalAction(it.action) == ApprovalAction.Untreated)
                    true
                else
                    false
            }
        }



        fun bindApprovalStatus(context: Context, tvReviewer: TextView, tvStatus: TextView, process: ApprovalProcess) {
            val node = process.review.process_definition_history[1]
            val users: List<ApprovalActor> = node.review_users
            val needReviewerNames = ApprovalUtils.buildReviewerNames(context, users)
            val approvalStatus = ApprovalUtils.getApprovalStatus(process)
            when (approvalStatus) {
                ApprovalStatus.Reviewing -> {
                    tvReviewer.text = needReviewerNames.toString()
                    tvStatus.text = context.getString(R.string.in_behavior_review)
                    if (!ApprovalUtils.isCurrentUser(process.user)) {
                        tvStatus.setTextColor(Color.parseColor("#ff9526"))
                    } else {
                        tvStatus.setTextColor(Color.parseColor("#848484"))
                    }
                }
                ApprovalStatus.Passed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.passed)
                    tvStatus.setTextColor(Color.parseColor("#00cf72"))
                }
                ApprovalStatus.Rejected -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.not_pass)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }

                ApprovalStatus.Closed-> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_closed)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))
                }

                ApprovalStatus.Invalid->{
                    tvReviewer.text = ""
                    tvStatus.text =  context.getString(R.string.is_invalid)
                    tvStatus.setTextColor(Color.parseColor("#848484"))
                }
            }

        }

        fun getApprovalStatus(process: ApprovalProcess): ApprovalStatus {
            if(process.is_valid==false){
                return ApprovalStatus.Invalid
            }else if(process.is_closed==true){
                return ApprovalStatus.Closed
            }else {
                val historyInfo = process.review.process_definition_history[1]
                val action = ApprovalUtils.parseApprovalAction(historyInfo.action)
                if (action == ApprovalAction.Reject) {
                    return ApprovalStatus.Rejected
                } else if (action == ApprovalAction.Untreated) {
                    return ApprovalStatus.Reviewing
                } else {
                    return ApprovalStatus.Passed
                }
            }
        }


        fun parseApprovalAction(action:Int):ApprovalAction{
            return when(action){
                0->ApprovalAction.Untreated
                1->ApprovalAction.Pass
                2->ApprovalAction.Reject
                else->ApprovalAction.Untreated
            }
        }

        fun buildReviewerNames(context: Context, users: List<ApprovalActor>):StringBuilder{
            val mMaxNameSize = 8
            val endsStr = "..."
            val size = users.size
            val name = users[0].user.name
            var size1 = 0
            val nameBuilder = StringBuilder()
            for (i in 0..name.length - 1) {
                val letter = name[i]
                if (Character.isLowerCase(letter)
                        || Character.isUpperCase(letter)
                        || letter == ' '
                        || Character.isDigit(letter)) {//按英文算
                    size1++
                } else {//按中文算
                    size1 += 2
                }
                if (size1 <= mMaxNameSize) {
                    nameBuilder.append(letter)
                } else if (i < name.length) {
                    nameBuilder.append(endsStr)
                    break
                }
            }
            if (size > 1) {
                nameBuilder.append(context.getString(R.string.omit_someone, size))
            }
            return nameBuilder
        }

        fun showLoading(activityContext:BaseActivity, tag:String){
            val builder = LoadingBuilder.builder()
                    .content(activityContext.getString(R.string.loading))
            val dialogFragment = builder.build()
            dialogFragment.show(activityContext.supportFragmentManager, tag)
        }


        fun hideLoading(activityContext:BaseActivity,tag:String){
            LoadingBuilder.dismiss(activityContext.supportFragmentManager, tag)
        }


        fun buildBehaviorReviewUrl(item:FileItem,behaviorReviewId:Long):String{
            return "${ServiceConfig.getDownloadUrl()}/${item.id}?behavior_review_id=$behaviorReviewId"
        }
    }
}
