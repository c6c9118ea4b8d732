/*
 * Shows an approval request as a scrolling mixed list and a bottom button bar whose content
 * depends on the current user's role in the process. onAttach takes the shared
 * ApprovalModelRepository from the host activity; createView then binds views, wires listeners,
 * builds the presenters and list items, and either refreshes the list or, for an invalid process,
 * posts a delayed runnable. Screens opened for result report back through onActivityResult:
 * request 43 appends a returned comment, and request 8 reloads the process through the info
 * presenter. The loading overlay shown for that reload is hidden in showApprovalProcess on
 * success, or in canHandle when an error arrives.
 */
package com.cybezo.process.approval.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.ApprovalInfoActivity
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.common.BehaviorType
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.process.approval.view.ApprovalCommentView
import com.cybezo.process.approval.view.ApprovalInfoHeaderView
import com.cybezo.process.approval.view.ApprovalProcessView
import com.cybezo.process.approval.view.CopyMoveApprovalView
import com.cybezo.process.approval.view.DividerView
import com.cybezo.process.approval.view.DownloadApprovalView
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.process.approval.view.ShareApprovalView
import com.cybezo.widget.mixedlist.MixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout
import java.util.HashMap

class ReceiverApprovalFragment : BaseFragment(), IApprovalInfoView {
    private lateinit var recyclerView: MixedRecyclerView
    private lateinit var mixedManager: MixedManager

    /**
     * Internal rather than private, so it is visible to code elsewhere in the module.
     */
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loadingView: View

    private lateinit var passButton: TextView
    private lateinit var rejectButton: TextView
    private lateinit var commentButton: TextView
    private lateinit var commentBigButton: TextView

    private lateinit var rootLayout: View
    private lateinit var bottomLayout: View

    /**
     * Created in createView; reading it earlier throws, because lateinit properties have no
     * default value.
     */
    internal lateinit var infoPresenter: ApprovalInfoPresenter
    internal lateinit var redirectorPresenter: ApprovalRedirectorPresenter

    /**
     * Assigned in onAttach, so it is already set when createView reads infoModel, secondHistoryId
     * and the list views read it.
     */
    internal lateinit var modelRepository: ApprovalModelRepository

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast throws if the host is not an ApprovalInfoActivity, so this fragment can only
        // live inside that activity.
        modelRepository = (context as ApprovalInfoActivity).modelRepository
    }

    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        // The layout is inflated with no parent, so it is not attached here; the returned view is
        // handed back to the base class.
        val mainView = inflater!!.inflate(R.layout.layout_receiver_approval_info, null)

        recyclerView = mainView.findViewById(com.cybezo.base.R.id.recycler_view)
        refreshLayout = mainView.findViewById(com.cybezo.base.R.id.refresh_layout)
        loadingView = mainView.findViewById(com.cybezo.base.R.id.loading)

        passButton = mainView.findViewById(R.id.tv_pass)
        rejectButton = mainView.findViewById(R.id.tv_reject)
        commentButton = mainView.findViewById(R.id.tv_comment)
        commentBigButton = mainView.findViewById(R.id.tv_comment_big)
        rootLayout = mainView.findViewById(R.id.ll_root)
        bottomLayout = mainView.findViewById(R.id.fl_bottom)

        ViewCompat.setElevation(mainView.findViewById(R.id.fl_bottom), resources.getDimension(R.dimen.bottom_btn_elevation))

        passButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passing this fragment as the caller lets the opened screen's result come back to
                // onActivityResult here.
                redirectorPresenter.openAtInputForResult(this@ReceiverApprovalFragment, modelRepository.secondHistoryId)
            }
        })

        rejectButton.setOnClickListener(ReceiverApprovalFragmentRejectClickListener(this))

        commentButton.setOnClickListener(ReceiverApprovalFragmentCommentClickListener(this))

        commentBigButton.setOnClickListener(ReceiverApprovalFragmentBigCommentClickListener(this))

        recyclerView.addItemDecoration(ListDividerItemDecoration(context!!))

        refreshLayout.setOnRefreshListener(ReceiverApprovalFragmentRefreshListener(this))
        // Only pull-to-refresh is enabled; loading more at the bottom is turned off.
        refreshLayout.setLoadEnable(false)
        recyclerView.setMixedRefreshStateListener(ReceiverApprovalFragmentRefreshStateListener(this))

        infoPresenter = ApprovalInfoPresenter(this, this)
        // The model must be set before initMixedItems, which reads approvalProcess from the
        // presenter and force-unwraps it, so a missing process throws there.
        infoPresenter.setModel(modelRepository.infoModel)
        redirectorPresenter = ApprovalRedirectorPresenter()
        initMixedItems()
        recyclerView.setup(mixedManager)
        // updateBottomBar does nothing while the process is null.
        updateBottomBar()
        showLoading()
        // An invalid process is refreshed after a short delay
        if (modelRepository.infoModel.requireProcess().is_valid == false){
            // In this branch the list is not refreshed here; after 500 ms the runnable runs on the
            // UI thread.
            runOnUiThreadDelayed(ReceiverApprovalFragmentInvalidReviewDialogRunnable(this), 500L)
        }else{
            recyclerView.refresh()
        }


        return mainView
    }

    override fun onActionBarReady(manager: ActionLayoutManager?) {
        // The safe call skips this when actionLayoutManager is null; the manager parameter itself
        // is not read.
        actionLayoutManager?.applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.behavior_review_details))
                .backVisible(true)
                .build())
    }


    override fun getPageTag(): String {
        return ReceiverApprovalFragment::class.java.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                // A new comment was posted
                val comment = data?.getSerializableExtra("comment") as Comment?
                val approvalCommentView = mixedManager.getItem(ApprovalCommentView.tag)
                // The cast relies on initMixedItems having registered an ApprovalCommentView under
                // this tag; a result without a comment extra changes nothing.
                if (comment != null)
                    (approvalCommentView as ApprovalCommentView).addComment(comment)

            } else if (requestCode == 8) {
                // Reload the process
                ApprovalUtils.showLoading(baseActivity, pageTag)
                // The overlay shown just before is hidden in showApprovalProcess on success, or in
                // canHandle on error.
                infoPresenter.getApprovalProcess(modelRepository.reviewId)
            }

        }
    }

    override fun canHandle(error: Throwable): Boolean {
        // Hiding first means the overlay is cleared for every error passed here, whether or not
        // the base class handles it.
        ApprovalUtils.hideLoading(baseActivity, pageTag)
        return super.canHandle(error)
    }

    override fun showApprovalProcess(process: ApprovalProcess) {
        // The process argument is not read; the list items and the bottom bar get their data from
        // the presenter and repository.
        recyclerView.refresh()
        updateBottomBar()
        ApprovalUtils.hideLoading(baseActivity, pageTag)
    }


    /**
     * The order of addItem calls is the order on screen: header, 10 dp divider, behavior detail,
     * divider, process, divider, comments, and a 14 dp divider. The numbered suffixes keep the
     * four divider tags distinct.
     */
    private fun initMixedItems() {
        mixedManager = MixedManager()
        val process = infoPresenter.approvalProcess

         mixedManager.addItem(ApprovalInfoHeaderView(context!!,modelRepository), ApprovalInfoHeaderView.tag)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context, 10f),false)
        ), DividerView.TAG + "_1")
        // For example, Copy adds a CopyMoveApprovalView with true, and Move adds the same view
        // with false. Any other type adds no detail item, so the two dividers end up next to each
        // other.
        val behaviorType = ApprovalUtils.parseBehaviorType(process!!.review.behavior_type)
        when (behaviorType) {
            BehaviorType.Move -> mixedManager.addItem(CopyMoveApprovalView(context!!, modelRepository, false), CopyMoveApprovalView.tag)
            BehaviorType.Copy -> mixedManager.addItem(CopyMoveApprovalView(context!!, modelRepository, true), CopyMoveApprovalView.tag)
            BehaviorType.Share -> mixedManager.addItem(ShareApprovalView(context!!, modelRepository), ShareApprovalView.tag)
            BehaviorType.Download -> mixedManager.addItem(DownloadApprovalView(context!!, modelRepository), DownloadApprovalView.tag)
            else -> {
            }
        }

        mixedManager.addItem(DividerView(context!!,DividerElement(SystemHelper.dpToPx(context, 10f),false)),
                DividerView.TAG + "_2")

        val processView = ApprovalProcessView(context!!, modelRepository)
        // Unlike the other items, the comment view is given the fragment rather than a context.
        val commentView = ApprovalCommentView(this, modelRepository)

        mixedManager.addItem(processView, ApprovalProcessView.TAG)

        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context, 10f),false))
                , DividerView.TAG + "_3")

        mixedManager.addItem(commentView, ApprovalCommentView.tag)

        mixedManager.addItem(DividerView(context!!,DividerElement(SystemHelper.dpToPx(context, 14f),false))
                , DividerView.TAG + "_4")
    }

    private fun updateBottomBar() {
        val process = infoPresenter.approvalProcess
        if (process != null) {
            // A reviewing user on an open, valid process sees the pass, reject and comment row.
            // Otherwise, for example when the process is closed, only the single big comment
            // button shows.
            if (ApprovalUtils.isCurrentUserReviewing(process) && !process.is_closed && process.is_valid) {
                rootLayout.visibility = View.VISIBLE
                commentBigButton.visibility = View.GONE
            } else {
                rootLayout.visibility = View.GONE
                commentBigButton.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        loadingView.visibility = View.GONE
    }

    private var viewCache : HashMap<*,*> ?= null
    fun  clearViewCache(){
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view; the cache is cleared only when it
        // exists.
        clearViewCache()
    }

    override fun isActionBarMode(): Boolean {
        // Tells BaseFragment that this page uses action bar mode.
        return true
    }
}
