package com.cybezo.process.review.presenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.review.ReviewAtInputActivity
import com.cybezo.process.review.ReviewEditActivity
import com.cybezo.process.review.ReviewFileHistoryActivity
import com.cybezo.process.review.ReviewInfoActivity
import com.cybezo.process.review.ReviewInputActivity
import com.cybezo.process.review.ReviewProcessActivity

class ReviewRedirectorPresenter {
    fun startReviewInfo(context: Activity, reviewId: Long) {
        val intent = Intent(context, ReviewInfoActivity::class.java)
        intent.putExtra("review_id", reviewId)
        context.startActivityForResult(intent, 48)
    }

    fun startReviewEdit(fragment: BaseFragment, reviewProcess: ReviewProcess, fileList: ArrayList<ReviewFileItem>) {
        val intent = Intent(fragment.activity, ReviewEditActivity::class.java)
        intent.putExtra("process", reviewProcess)
        if (!fileList.isEmpty()) {
            intent.putExtra("fileList", fileList)
        }
        fragment.startActivityForResult(intent, 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity)
    }

    fun startReviewProcess(context: Activity, reviewProcess: ReviewProcess) {
        val intent = ReviewProcessActivity.createIntent(context, ReviewProcessActivity.getViewAction())
        intent.putExtra("process", reviewProcess)
        context.startActivity(intent)
        CybezoAnimationUtils.transitionSlideRightIn(context)
    }

    fun startReviewProcessForResult(fragment: BaseFragment, reviewProcess: ReviewProcess) {
        val activity = fragment.activity!!
        val intent = ReviewProcessActivity.createIntent(activity, ReviewProcessActivity.getEditAction())
        intent.putExtra("process", reviewProcess)
        fragment.startActivityForResult(intent, 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity)
    }

    fun startFileHistory(context: Activity, reviewId: Long, fileItemId: Long) {
        context.startActivity(ReviewFileHistoryActivity.createIntent(context, reviewId, fileItemId))
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }

    fun startReviewAtInput(fragment: BaseFragment, reviewId: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.getCommentAction(), reviewId), 43)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun startReviewAtInputWithContact(fragment: BaseFragment, reviewId: Long, contact: Contact) {
        fragment.startActivityForResult(ReviewAtInputActivity.createAtIntent(fragment.activity!!, reviewId, contact), 43)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun startReviewAtInputByType(fragment: BaseFragment, reviewId: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.getPassAction(), reviewId), 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity)
    }

    fun startReviewAtInputOther(fragment: BaseFragment, reviewId: Long) {
        fragment.startActivityForResult(ReviewAtInputActivity.createActionIntent(fragment.activity!!, ReviewAtInputActivity.getRejectAction(), reviewId), 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun startReviewAtInputForResult(context: Activity, reviewId: Long, type: Long) {
        context.startActivityForResult(ReviewAtInputActivity.createCommentIntent(context, reviewId, type), 8)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }

    fun startReviewInput(context: Activity, action: Int, content: String, hint: String) {
        val intent = ReviewInputActivity.createIntent(context, action, content, hint)
        intent.putExtra("max", action)
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("content", content)
        }
        context.startActivityForResult(intent, 43)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }
}
