package com.cybezo.process.approval.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.mvp.Presenter
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.approval.ApprovalAtInputActivity
import com.cybezo.process.approval.ApprovalProcessActivity
import com.cybezo.process.approval.UserListActivity
import java.util.ArrayList

class ApprovalRedirectorPresenter : Presenter() {

    fun openAtInputFromActivity(activity: Activity, processId: Long, contact: Contact) {
        activity.startActivityForResult(ApprovalAtInputActivity.newContactIntent(activity, processId, contact), 43)
        CybezoAnimationUtils.transitionSlideBottomIn(activity)
    }

    fun openAtInputFromFragment(fragment: BaseFragment, processId: Long, contact: Contact) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newContactIntent(fragment.activity!!, processId, contact), 43)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun openAtInput(fragment: BaseFragment, processId: Long) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.actionComment, processId), 43)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun openAtInputForResult(fragment: BaseFragment, processId: Long) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.actionPass, processId), 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity)
    }

    fun openAtInputForReject(fragment: BaseFragment, processId: Long) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.actionReject, processId), 8)
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.activity!!)
    }

    fun openApprovalProcess(context: Context, approvalProcess: ApprovalProcess) {
        val intent = Intent(context, ApprovalProcessActivity::class.java)
        intent.putExtra("process", approvalProcess)
        context.startActivity(intent)
    }

    fun openUserList(context: Context, contactList: List<Contact>) {
        var contactListCopy = ArrayList<Contact>()
        contactListCopy.addAll(contactList)
        var intent = Intent(context, UserListActivity::class.java)
        intent.putExtra("ContactsList", contactListCopy)
        context.startActivity(intent)
    }

}
