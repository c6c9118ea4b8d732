/*
 * Turns a review process into display state and writes it to two text views, and adds small
 * helpers for node typing, user checks, loading dialogs and copying objects. Nearly every query
 * starts from getRecentReviewInfo, which picks the active node. getStatus turns that node's action
 * into a ReviewStatus unless the process is invalid or closed. bindStatus then combines that
 * status with the node type and isCurrentUserReviewer to choose the text and colour. The user
 * checks read the cached user from AppDataCache, and showLoading and hideLoading are paired by the
 * tag passed to both.
 */
package com.cybezo.process.review.common

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.review.ReviewActor
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.User
import com.cybezo.msg.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ReviewUtils {
    companion object {
        /**
         * Orange marks processes waiting on the current user while they are under review, and grey
         * marks those waiting on someone else. Passed, rejected, closed and invalid processes
         * clear the reviewer text.
         */
        fun bindStatus(context: Context, tvReviewer: TextView, tvStatus: TextView, process: ReviewProcess) {
            val nodeInfo = getRecentReviewInfo(process)
            val arrayList = nodeInfo.review_users
            val reviewer = buildReviewerNames(context, arrayList)
            val status = getStatus(process)
            val type = nodeTypeFromValue(nodeInfo.type)
            val isReviewer = isCurrentUserReviewer(process)
            when (status) {
                ReviewStatus.Reviewing -> {
                    // While a Commit node is active, the process waits on a resubmission rather
                    // than on reviewers, so the reviewer names are blanked.
                    if (type == ReviewNodeType.Commit) {
                        tvReviewer.text = ""
                        tvStatus.text = context.getString(R.string.waitting_for_recommit)
                        if (isReviewer)
                            tvStatus.setTextColor(Color.parseColor("#ff9526"))
                        else
                            tvStatus.setTextColor(Color.parseColor("#848484"))
                    } else {
                        tvReviewer.text = reviewer.toString()
                        tvStatus.text = context.getString(R.string.reviewing)
                        if (isReviewer)
                            tvStatus.setTextColor(Color.parseColor("#ff9526"))
                        else
                            tvStatus.setTextColor(Color.parseColor("#848484"))
                    }
                }
                ReviewStatus.Passed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.passed)
                    tvStatus.setTextColor(Color.parseColor("#00cf72"))

                }
                ReviewStatus.Rejected -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.not_pass)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))

                }
                // Back keeps the reviewer names and is always orange, whoever the current user is.
                ReviewStatus.Back -> {
                    tvReviewer.text = reviewer.toString()
                    tvStatus.text = context.getString(R.string.waitting_for_recommit)
                    tvStatus.setTextColor(Color.parseColor("#ff9526"))

                }
                ReviewStatus.Closed -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_closed)
                    tvStatus.setTextColor(Color.parseColor("#ff5555"))

                }
                ReviewStatus.Invalid -> {
                    tvReviewer.text = ""
                    tvStatus.text = context.getString(R.string.is_invalid)
                    tvStatus.setTextColor(Color.parseColor("#848484"))

                }
            }
        }

        /**
         * Validity is checked before closure, so a process that is both invalid and closed reports
         * Invalid. The action is only read for valid, open processes.
         */
        fun getStatus(process: ReviewProcess): ReviewStatus {
            return when {
                process.is_valid.not() -> ReviewStatus.Invalid
                process.is_closed -> ReviewStatus.Closed
                else -> {
                    val nodeInfo = getRecentReviewInfo(process)
                    when (actionFromValue(nodeInfo.action)) {
                        ReviewAction.Untreated -> ReviewStatus.Reviewing
                        ReviewAction.Pass -> ReviewStatus.Passed
                        ReviewAction.Reject -> ReviewStatus.Rejected
                        ReviewAction.Back -> ReviewStatus.Back
                    }
                }
            }

        }

        /**
         * Unrecognised codes fall back to Untreated. For example, a value of 7 maps to Untreated
         * and so shows as Reviewing in getStatus.
         */
        fun actionFromValue(value: Int): ReviewAction {
            return when (value) {
                ReviewAction.Untreated.value -> ReviewAction.Untreated
                ReviewAction.Pass.value -> ReviewAction.Pass
                ReviewAction.Reject.value -> ReviewAction.Reject
                ReviewAction.Back.value -> ReviewAction.Back
                else -> ReviewAction.Untreated
            }
        }

        fun isCurrentUserReviewer(process: ReviewProcess): Boolean {
            return isPendingReviewer(process, AppDataCache.getUserInfo())
        }

        /**
         * The raw node type is compared with enum ordinals, so this check depends on the
         * declaration order of ReviewNodeType. Commit nodes never match.
         */
        fun isPendingReviewer(process: ReviewProcess, user: User): Boolean {
            val history = getRecentReviewInfo(process)
            if (history.type == ReviewNodeType.Single.ordinal || history.type == ReviewNodeType.Multiple.ordinal) {
                // map is used only to iterate. The return inside the inline lambda leaves
                // isPendingReviewer at the first entry for this user that is not yet complete.
                history.review_users.map {
                    if (it.user.id == user.id && it.is_complete.not()) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Scans the whole history. It matches planned users on definition nodes and actual actors
         * on info nodes, and stops at the first id match.
         */
        fun isUserInvolved(process: ReviewProcess): Boolean {
            val definitions = process.review.process_definition_history
            val user = AppDataCache.getUserInfo()
            definitions.forEachIndexed { index, baseReviewNode ->
                if (baseReviewNode is ReviewNodeDefinition) {
                    baseReviewNode.users.forEach {
                        if (it.id == user.id)
                            return true
                    }
                } else if (baseReviewNode is ReviewNodeInfo) {
                    baseReviewNode.review_users.forEach {
                        if (it.user.id == user.id)
                            return true
                    }
                }
            }
            return false
        }

        fun isInitiator(process: ReviewProcess): Boolean {
            val user = AppDataCache.getUserInfo()
            return user.id == process.user.id
        }


        /**
         * True only for an active Commit node whose process is valid, open and has an untreated or
         * unrecognised action.
         */
        fun canRecommit(process: ReviewProcess): Boolean {
            val nodeInfo = getRecentReviewInfo(process)
            val status = getStatus(process)
            return nodeTypeFromValue(nodeInfo.type) == ReviewNodeType.Commit && status == ReviewStatus.Reviewing//审核状态为审核中且为提交节点
        }

        /**
         * 获取审核最新节点信息
         */
        fun getRecentReviewInfo(process: ReviewProcess): ReviewNodeInfo {
            // A recent node supplied on the review is used as is. The history is searched only
            // when it is null.
            var nodeInfo: ReviewNodeInfo? = process.review.recent_review_info
            val definitions = process.review.process_definition_history
            if (nodeInfo == null) {
                for ((index, baseReviewNode) in definitions.withIndex()) {
                    // Because && binds tighter than ||, this picks the first info node that is
                    // incomplete, or complete and last, or complete and followed by a definition
                    // node. For example, with [complete info, complete info, definition], index 0
                    // is skipped and index 1 is chosen.
                    if (baseReviewNode is ReviewNodeInfo && baseReviewNode.is_complete.not() || index == definitions.size - 1 && baseReviewNode is ReviewNodeInfo && baseReviewNode.is_complete
                            || baseReviewNode is ReviewNodeInfo && index < definitions.size - 1 && baseReviewNode.is_complete && definitions[index + 1] is ReviewNodeDefinition) {
                        nodeInfo = baseReviewNode
                        break
                    }
                }
            }
            // Throws NullPointerException when nothing qualifies, for example with no recent info
            // and an empty history. Callers therefore never see null.
            return nodeInfo!!
        }

        /**
         * 根据审核人组装名字
         */
        fun buildReviewerNames(context: Context, arrayList: List<ReviewActor>): StringBuilder {
            // Only the first reviewer's name is shown, within a budget of 8 width units. Cased
            // letters, digits and spaces cost 1 unit, and every other character costs 2.
            val reviewersCount = arrayList.size
            // An empty list gives an empty name and no suffix, so the result is an empty builder.
            val userName = arrayList.firstOrNull()?.user?.name ?: ""
            val userNameStr = StringBuilder()
            var currentLen = 0
            for ((index, char) in userName.withIndex()) {
                if (char.isLowerCase() || char.isUpperCase() || char == ' ' || char.isDigit()) {
                    currentLen += 1
                } else {
                    currentLen += 2
                }

                // Characters are kept until the running cost passes 8, and then "..." is appended.
                // For example, "abcdefghij" becomes "abcdefgh...", and five 2-unit characters keep
                // four before the ellipsis.
                if (currentLen <= 8) {
                    userNameStr.append(char)
                } else {
                    if (index < userName.length) {
                        userNameStr.append("...")
                        break
                    }
                }
            }

            // The total count, including the first reviewer, is formatted into the suffix. For
            // example, three reviewers give the name plus omit_someone with 3.
            if (reviewersCount > 1) {
                userNameStr.append(context.getString(R.string.omit_someone, reviewersCount))
            }
            return userNameStr
        }

        /**
         * Raw codes 1 to 3 map to node types, and any other value becomes Unknow.
         */
        fun nodeTypeFromValue(value: Int): ReviewNodeType {
            return when (value) {
                1 -> ReviewNodeType.Commit
                2 -> ReviewNodeType.Single
                3 -> ReviewNodeType.Multiple
                else -> ReviewNodeType.Unknow
            }
        }

        fun getNodeTypeName(context: Context, type: ReviewNodeType): String {
            return when (type) {
                // Unknow has no label and yields an empty string.
                ReviewNodeType.Unknow -> ""
                ReviewNodeType.Commit -> context.getString(R.string.commit_file)
                ReviewNodeType.Single -> context.getString(R.string.single_review)
                ReviewNodeType.Multiple -> context.getString(R.string.muliti_review)
            }
        }

        /**
         * Versions of 0 or below give no label, while 3 gives "V3".
         */
        fun getVersionLabel(item: ReviewFileItem) = if (item.version > 0) "V${item.version}" else ""

        /**
         * The tag passed here is the key that hideLoading must reuse to dismiss this dialog.
         */
        fun showLoading(activityContext: BaseActivity, tag: String) {
            LoadingBuilder.builder().content(activityContext.getString(R.string.loading)).build().show(activityContext.supportFragmentManager, tag)
        }

        fun hideLoading(activityContext: BaseActivity, tag: String) {
            LoadingBuilder.dismiss(activityContext.supportFragmentManager, tag)
        }

        /**
         * Copies by a Java serialization round trip, so the whole object graph must be
         * Serializable. NotSerializableException is an IOException, so it is caught here and gives
         * null, like ClassNotFoundException does.
         */
        fun <T> deepCopy(`object`: T): T? {
            try {
                val bo = ByteArrayOutputStream()
                val oo = ObjectOutputStream(bo)
                oo.writeObject(`object`)

                val bi = ByteArrayInputStream(bo.toByteArray())
                val oi = ObjectInputStream(bi)

                // The cast is unchecked because T is erased, so a wrong type would surface only
                // where the caller uses the result.
                return oi.readObject() as T
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }

            return null
        }
    }
}
