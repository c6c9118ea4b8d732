package com.cybezo.process.approval.presenter

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.ReviewApi
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.ext.router.FragmentResultRouter
import com.cybezo.file.comments.CommentPresenter
import com.cybezo.model.DataTypes
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.approval.view.IApprovalCommentView
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

class ApprovalCommentPresenter(pageInterface: BasePageInterface, private val commentView: IApprovalCommentView) : CommentPresenter(pageInterface) {

    fun sendComment(reviewId: Long, content: String) {
        if (LoadingBuilder.isShown(getPage().supportFragmentManager)) {
            return
        }
        LoadingBuilder.builder().content(getString(R.string.sending)).build().show(getPage().supportFragmentManager)

        NetEngine.request(ReviewApi.createComment(reviewId, content)).observe().observeOn(AndroidSchedulers.mainThread()).doFinally(Action { LoadingBuilder.dismiss(getPage().supportFragmentManager) }).subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(o: Any) {
                handleResponse(o as DataTypes.CreateCommentResponse)
            }

            private fun handleResponse(response: DataTypes.CreateCommentResponse) {
                commentView.onCommentAdded(response)
                if (response.hasAccessException()) {
                    showNoPermissionDialog(response.filtered_out_message_receivers, response.filtered_out_message_groups)
                }
            }

            override fun onError(e: Throwable) {
                if (e is NetworkException) {
                    onNetworkException(e)
                } else {
                    e.printStackTrace()
                }
            }

            override fun onComplete() {

            }
        })
    }

    fun openAtSelect(pageInterface: BasePageInterface, reviewId: Long) {
        if (pageInterface is Fragment) {
            FragmentResultRouter.build(pageInterface, "/contacts/activity/ApprovalAtSelectActivity").withLong("review_id", reviewId).withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(203)
        } else {
            ARouter.getInstance().build("/contacts/activity/ApprovalAtSelectActivity").withLong("review_id", reviewId).withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(pageInterface.baseActivity, 203)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (data != null) {
            val userList = EditMemberPresenter.getSelectedListFromBundle(data.extras)
            if (userList != null && !userList.isEmpty() && resultCode == Activity.RESULT_OK) {
                commentView.showUsers(userList)
                return true
            }
        }
        return super.onActivityResult(requestCode, resultCode, data)
    }

}
