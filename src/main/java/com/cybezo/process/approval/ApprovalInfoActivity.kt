/*
 * Screen for one review: it loads the approval process by id and shows either the owner's view or
 * the receiver's view. The repository holds the models and saves and restores their state with the
 * activity. The presenter loads the process and calls showApprovalProcess when it has a result. A
 * loading view covers the screen until then. An invalid process gives a blocking dialog, and the
 * screen closes on confirm.
 */
package com.cybezo.process.approval

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.fragment.OwnerApprovalInfoFragment
import com.cybezo.process.approval.fragment.ReceiverApprovalFragment
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.view.IApprovalInfoView

@Route(path = "/approval/activity/ApprovalInfoActivity")
class ApprovalInfoActivity : BaseActionBarActivity(), IApprovalInfoView {
    /**
     * Built before super.onCreate and passed to the presenter as its info model, so it exists
     * before any base-class setup.
     */
    lateinit var modelRepository: ApprovalModelRepository
    private var ownerFragment: OwnerApprovalInfoFragment? = null
    private var receiverFragment: ReceiverApprovalFragment? = null
    private lateinit var loadingView: View
    /**
     * -1 means no id was passed or saved.
     */
    private var reviewId: Long = -1
    private lateinit var infoPresenter: ApprovalInfoPresenter

    override fun getPageName(): String {
        return ApprovalInfoActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        modelRepository = ApprovalModelRepository(this, this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_info)
        loadingView = findViewById(com.cybezo.base.R.id.loading)
        // A fresh launch reads the intent. Recreation reads the saved id and also restores the
        // repository's model state.
        if (savedInstanceState == null) {
            reviewId = intent.getLongExtra("review_id", -1)
        } else {
            reviewId = savedInstanceState.getLong("review_id", -1)
            modelRepository.restoreState(savedInstanceState)
        }
        infoPresenter = ApprovalInfoPresenter(this, this)
        infoPresenter.setModel(modelRepository.infoModel)
        // Shown before the request starts and hidden only in showApprovalProcess on a valid
        // process. The invalid path leaves it visible behind the dialog.
        loadingView.visibility = View.VISIBLE
        infoPresenter.getApprovalProcess(reviewId)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("review_id", reviewId)
        // Saved alongside the id so a recreated screen can restore models before loading again.
        modelRepository.saveState(outState)
    }

    override fun showApprovalProcess(process: ApprovalProcess) {
        // The dialog can't be cancelled by back or by touching outside, so the only way out is the
        // OK button, which also finishes the activity.
        if (!process.is_valid) {
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.behevior_review_has_been_invalid))
                    .setOkText(getString(com.cybezo.nwafu.R.string.know))
                    .setCancelAble(false)
                    .setCancelOnTouchOutside(false)
                    .setActionButtonClick(DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }).build().show(asBaseActivity().supportFragmentManager, "dialog_invalid")
            return
        }
        // The owner of the process gets the owner fragment, and anyone else gets the receiver
        // fragment.
        if (ApprovalUtils.isCurrentUser(process.user)) {
            // Reuses a fragment already attached under the tag, such as one restored after
            // recreation, instead of stacking a second one.
            ownerFragment = supportFragmentManager.findFragmentByTag("ownerFragment") as OwnerApprovalInfoFragment?
            if (ownerFragment == null) ownerFragment = OwnerApprovalInfoFragment()
            // commitNow applies the replace at once, before the loading view is hidden.
            supportFragmentManager.beginTransaction().replace(R.id.root, ownerFragment!!, "ownerFragment").commitNow()
            // The activity's action bar is hidden in both branches.
            actionLayoutManager.view.visibility = View.GONE
        } else {
            receiverFragment = supportFragmentManager.findFragmentByTag("receiverFragment") as ReceiverApprovalFragment?
            if (receiverFragment == null) receiverFragment = ReceiverApprovalFragment()
            supportFragmentManager.beginTransaction().replace(R.id.root, receiverFragment!!, "receiverFragment").commitNow()
            actionLayoutManager.view.visibility = View.GONE
        }
        loadingView.visibility = View.GONE
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.behavior_review_details))
                .backVisible(true)
        actionLayoutManager?.applyParams(builder.build())
        return true
    }
}
