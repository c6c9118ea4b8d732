/*
 * Shows the owner of a behavior review its details as a vertical mixed list, with a bottom bar
 * whose confirm button reflects the review's state. The hosting ApprovalInfoActivity owns the
 * model repository. onAttach shares that repository with three presenters, each built with this
 * fragment as both its owner and its callback target. createView builds the list items from the
 * process's behavior type and starts the first refresh. Presenter callbacks such as onCopied,
 * onMoved and onShareUpdated mark the behavior executed on infoPresenter and call updateBottom,
 * which reads infoPresenter.approvalProcess again to restyle the button. initItems needs that
 * process to be loaded before the view is created.
 */
package com.cybezo.process.approval.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.preview.exportfile.FileDownloadManager
import com.cybezo.model.Comment
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.ProcessActor
import com.cybezo.model.process.ShareProcess
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.ApprovalInfoActivity
import com.cybezo.process.approval.common.ApprovalStatus
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.common.BehaviorExecuteType
import com.cybezo.process.approval.common.BehaviorType
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.process.approval.view.ApprovalCommentView
import com.cybezo.process.approval.view.ApprovalInfoHeaderView
import com.cybezo.process.approval.view.ApprovalProcessView
import com.cybezo.process.approval.view.CopyMoveApprovalView
import com.cybezo.process.approval.view.DividerView
import com.cybezo.process.approval.view.DownloadApprovalView
import com.cybezo.process.approval.view.IApprovalFileView
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.process.approval.view.ShareApprovalView
import com.cybezo.process.share.presenter.ShareOperatorPresenter
import com.cybezo.process.share.view.IShareOperatorView
import com.cybezo.widget.mixedlist.MixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout
import java.io.Serializable

/**
 * Implements the file, info and share view interfaces so that the fragment can be passed as the
 * callback target of each presenter it creates.
 */
class OwnerApprovalInfoFragment : BaseFragment(), IApprovalFileView, IApprovalInfoView, IShareOperatorView {

    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: MixedManager
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvComment: TextView
    private lateinit var tvConfirm: TextView

    internal lateinit var infoPresenter: ApprovalInfoPresenter
    private lateinit var filePresenter: ApprovalFilePresenter
    internal lateinit var shareOperatorPresenter: ShareOperatorPresenter
    internal val redirectorPresenter: ApprovalRedirectorPresenter = ApprovalRedirectorPresenter()
    /**
     * Belongs to the hosting activity, so the list items built here and the presenters read the
     * same model objects.
     */
    internal lateinit var modelRepository: ApprovalModelRepository
    public override fun getPageTag(): String {
        return OwnerApprovalInfoFragment::class.java.simpleName
    }

    public override fun isActionBarMode(): Boolean {
        return true
    }

    /**
     * Stores the repository before setModel reads modelRepository.infoModel, which would otherwise
     * be an uninitialized lateinit. A host that is not an ApprovalInfoActivity fails the cast with
     * a ClassCastException. filePresenter gets no model here; initItems picks one by behavior
     * type.
     */
    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        modelRepository = (activity as ApprovalInfoActivity).modelRepository
        infoPresenter = ApprovalInfoPresenter(this , this)
        infoPresenter.setModel(modelRepository.infoModel)
        filePresenter = ApprovalFilePresenter(this , this)
        shareOperatorPresenter = ShareOperatorPresenter(this , this)
    }

    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.layout_owner_approval_info , null)
        mixedRecyclerView = view.findViewById(com.cybezo.base.R.id.recycler_view)
        refreshLayout = view.findViewById(com.cybezo.base.R.id.refresh_layout)
        loading = view.findViewById(com.cybezo.base.R.id.loading)
        tvComment = view.findViewById(R.id.tv_comment)
        tvConfirm = view.findViewById(R.id.tv_confirm)

        //FIXME 临时处理悬浮在列表上方
        val elevation = resources.getDimension(R.dimen.bottom_btn_elevation)
        // Raises the bottom bar's elevation so that it draws above the list content scrolling
        // beneath it.
        val fixedLayout: View = view.findViewById(R.id.ll_bottom_view)
        ViewCompat.setElevation(fixedLayout , elevation)

        tvComment.setOnClickListener(OwnerApprovalInfoFragmentOnCreateViewClosure(this))

        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context!!))
        refreshLayout.setOnRefreshListener(OwnerApprovalInfoFragmentRefreshListener(this))
        // Only pull-to-refresh is used; the list has no further pages to load.
        refreshLayout.setLoadEnable(false)
        mixedRecyclerView.setMixedRefreshStateListener(OwnerApprovalInfoFragmentRefreshStateListener(this))
        // initItems assigns the lateinit mixedManager, so it has to run before setup; reversing
        // the two lines throws UninitializedPropertyAccessException.
        initItems()
        mixedRecyclerView.setup(mixedManager)
        // The overlay stays visible until hideLoading is called.
        showLoading()
        mixedRecyclerView.refresh()
        return view
    }

    /**
     * Results other than RESULT_OK are ignored. Request code 43 may carry a new comment, and
     * request code 49 marks the behavior as executed, as the presenter callbacks below also do.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode , resultCode , data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                // A missing extra yields null, so nothing is added. An extra of another
                // serializable type would fail this cast.
                val comment = data?.getSerializableExtra("comment") as Comment?
                val commentItem = mixedManager.getItem(ApprovalCommentView.tag)
                if (comment != null) {
                    (commentItem as ApprovalCommentView).addComment(comment)
                }
            } else if (requestCode == 49) {
                infoPresenter.setBehaviorExecuted(true)
                updateBottom()
            }
        }
    }

    /**
     * Dismisses the activity-level loading shown for this page tag before the base class decides
     * how to handle the error, so a failed request does not leave it on screen.
     */
    override fun canHandle(error: Throwable): Boolean {
        ApprovalUtils.hideLoading(baseActivity , pageTag)
        return super.canHandle(error)
    }

    /**
     * Builds the fixed item sequence, each item keyed by tag: header, divider, behavior-specific
     * view, divider, process view, divider, comment view, divider. For Copy that gives eight
     * items. Other types fall into the empty else branch and give seven, with the first two
     * dividers next to each other. The numeric suffixes keep the four divider tags distinct in the
     * manager.
     */
    private fun initItems() {
        mixedManager = MixedManager()
        val approvalProcess = infoPresenter.approvalProcess
        val headerView = ApprovalInfoHeaderView(context!! , modelRepository)
        mixedManager.addItem(headerView , ApprovalInfoHeaderView.tag)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context , 10f) , false)), DividerView.TAG + "_1")
        // The !! throws if the info presenter has not yet loaded the process when the view is
        // created.
        val behaviorType = ApprovalUtils.parseBehaviorType(approvalProcess!!.review.behavior_type)
        when (behaviorType) {
            BehaviorType.Copy -> {
                // The third argument is true here and false in the Move branch; the two branches
                // differ only in that flag.
                val copyMoveApprovalView = CopyMoveApprovalView(context!! , modelRepository , true)
                mixedManager.addItem(copyMoveApprovalView , CopyMoveApprovalView.tag)
                // Copy and Move use the second file model. Download uses the first one. Share sets
                // none, so filePresenter stays without a model for shared reviews.
                filePresenter.setModel(modelRepository.secondFileModel as IApprovalFileModel)
            }
            BehaviorType.Move -> {
                val copyMoveApprovalView = CopyMoveApprovalView(context!! , modelRepository , false)
                mixedManager.addItem(copyMoveApprovalView , CopyMoveApprovalView.tag)
                filePresenter.setModel(modelRepository.secondFileModel as IApprovalFileModel)
            }
            BehaviorType.Share -> {
                val shareApprovalView = ShareApprovalView(context!! , modelRepository)
                mixedManager.addItem(shareApprovalView , ShareApprovalView.tag)
            }
            BehaviorType.Download -> {
                val downloadApprovalView = DownloadApprovalView(context!! , modelRepository)
                mixedManager.addItem(downloadApprovalView , DownloadApprovalView.tag)
                filePresenter.setModel(modelRepository.firstFileModel as IApprovalFileModel)
            }
            else -> {
            }
        }
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context , 10f) , false)), DividerView.TAG + "_2")
        val approvalProcessView = ApprovalProcessView(context!! , modelRepository)
        val approvalCommentView = ApprovalCommentView(this , modelRepository)
        mixedManager.addItem(approvalProcessView , ApprovalProcessView.TAG)
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context , 10f) , false)), DividerView.TAG + "_3")
        mixedManager.addItem(approvalCommentView , ApprovalCommentView.tag)
        // The closing divider is 14 dp; the ones between sections are 10 dp.
        mixedManager.addItem(DividerView(context!!, DividerElement(SystemHelper.dpToPx(context , 14f) , false)), DividerView.TAG + "_4")
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun onFilesLoaded(files: List<Serializable>) {
        // The qualified super call runs IApprovalFileView's default body; the same applies to the
        // two overrides below.
        super<IApprovalFileView>.onFilesLoaded(files)
    }

    override fun onLoadFailed() {
        super<IApprovalFileView>.onLoadFailed()
    }

    override fun onLoadComplete() {
        super<IApprovalFileView>.onLoadComplete()
    }

    /**
     * Does nothing until a process is loaded and hides the button unless the status is Passed. For
     * Copy, Move and Share, an executed behavior gives a gray button with a "done" label, and an
     * unexecuted one gives a blue button with the action label. Each case gets its own listener.
     */
    internal fun updateBottom() {
        if (infoPresenter.approvalProcess == null) return
        val process: ApprovalProcess = infoPresenter.approvalProcess!!
        if (ApprovalUtils.getApprovalStatus(process) != ApprovalStatus.Passed) {
            tvConfirm.visibility = View.GONE
            return
        }
        val review = process.review
        tvConfirm.visibility = View.VISIBLE
        val behaviorType = ApprovalUtils.parseBehaviorType(process.review.behavior_type)
        when (behaviorType) {
            BehaviorType.Copy -> {
                if (review.is_behavior_executed) {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    tvConfirm.text = getString(R.string.has_copied)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentHasCopiedClickListener(this))
                } else {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    tvConfirm.text = getString(R.string.copy)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentCopyClickListener(this))
                }
            }
            BehaviorType.Move -> {
                if (review.is_behavior_executed) {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    tvConfirm.text = getString(R.string.has_moved)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentUpdateBottomClosure(this))
                } else {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    tvConfirm.text = getString(R.string.move)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentMoveClickListener(this))
                }
            }
            BehaviorType.Share -> {
                if (review.is_behavior_executed) {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    tvConfirm.text = getString(R.string.has_shared)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentHasSharedClickListener(this))
                } else {
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                    tvConfirm.text = getString(R.string.share)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentShareClickListener(this))
                }
            }
            BehaviorType.Download -> {
                // Download has three layouts chosen by execute type: single-file download,
                // file-version download, and any other type, which reaches the last block.
                val behaviorExecuteType = review.behavior_execute_type
                if (behaviorExecuteType == BehaviorExecuteType.getFileDownloadType()) {
                    // Reads the first loaded approval item. If the file list is empty this throws
                    // IndexOutOfBoundsException, and a non-FileItem entry fails the cast.
                    val fileItem = filePresenter.approvalItems[0].item as FileItem
                    // Local download state is looked up with a key made from the file and the
                    // review id, so a copy of the same file fetched elsewhere does not count.
                    val downloaded = FileDownloadManager.getInstance().isDownloaded(fileItem , ApprovalUtils.buildBehaviorReviewUrl(fileItem , modelRepository.reviewId))
                    // Example: executed but not found locally gives a gray "open". Executed and
                    // found gives a blue "open" that gets the file item. Not executed gives a blue
                    // "download and open", whether or not a local copy exists.
                    if (review.is_behavior_executed && !downloaded) {
                        tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                        tvConfirm.text = getString(R.string.open)
                        tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentLocalFileDeletedClickListener(this))
                    } else if (review.is_behavior_executed && downloaded) {
                        tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                        tvConfirm.text = getString(R.string.open)
                        tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentOpenDownloadedClickListener(this, fileItem))
                    } else {
                        tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_blue)
                        tvConfirm.text = getString(R.string.download_and_open)
                        tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentDownloadAndOpenClickListener(this, fileItem))
                    }
                    return
                }
                if (behaviorExecuteType == BehaviorExecuteType.getFileVersionDownloadType()) {
                    // The version-download button is gray in both states; only its label and
                    // listener depend on is_behavior_executed.
                    tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                    if (review.is_behavior_executed) {
                        tvConfirm.text = getString(R.string.has_download_and_open)
                        tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentHasDownloadedVersionClickListener(this))
                    } else {
                        tvConfirm.text = getString(R.string.download_and_open)
                        tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentVersionDownloadUnsupportedClickListener(this))
                    }
                    return
                }
                // Every other execute type reaches this block, which is also gray in both states.
                tvConfirm.setBackgroundResource(R.drawable.bg_ripple_default_gray)
                if (review.is_behavior_executed) {
                    tvConfirm.text = getString(R.string.has_download_and_open)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentHasDownloadedMultiClickListener(this))
                } else {
                    tvConfirm.text = getString(R.string.download_and_open)
                    tvConfirm.setOnClickListener(OwnerApprovalInfoFragmentMultiDownloadUnsupportedClickListener(this))
                }
            }
            else -> {
            }
        }
    }

    override fun showApprovalProcess(process: ApprovalProcess) {
        // The passed process is not used; the whole list is refreshed instead.
        mixedRecyclerView.refresh()
    }

    override fun updateApprovalProcess(process: ApprovalProcess) {
        // Dismisses the activity-level loading once the process update comes back; the list is not
        // refreshed here.
        ApprovalUtils.hideLoading(baseActivity , pageTag)
    }

    override fun onShareUpdated(data: ShareProcess?) {
        val process = infoPresenter.approvalProcess!!
        // A non-null invited-user list, even an empty one, takes the toast path. Otherwise the
        // returned share data opens the share menu. Both paths mark the behavior executed and
        // restyle the button.
        if (process.review.behavior_params.share_invited_users != null) {
            MessageToast.showByType(context , getString(R.string.share_success), ToastType.info)
            infoPresenter.setBehaviorExecuted(true)
            updateBottom()
        } else {
            shareOperatorPresenter.showShareMenu(data)
            infoPresenter.setBehaviorExecuted(true)
            updateBottom()
        }
    }

    override fun onCopied(result: Boolean) {
        // The behavior is marked executed before the result is checked, so the button turns gray
        // even when result is false. Only a true result dismisses the loading dialog and shows the
        // acknowledgement dialog.
        infoPresenter.setBehaviorExecuted(true)
        updateBottom()
        if (result) {
            LoadingBuilder.dismiss(supportFragmentManager)
            SimpleDialogBuilder.builder()
                    .setOkText(getString(com.cybezo.nwafu.R.string.know))
                    .setContent(getString(R.string.has_copy_to_cross_storage))
                    .setActionButtonClick(DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .build().show(supportFragmentManager, "dialog_cross_storage_copy")
        }
    }

    override fun onMoved(result: Boolean) {
        // Follows the same order as onCopied: mark executed, restyle, then confirm only on
        // success.
        infoPresenter.setBehaviorExecuted(true)
        updateBottom()
        if (result) {
            LoadingBuilder.dismiss(supportFragmentManager)
            SimpleDialogBuilder.builder()
                    .setOkText(getString(com.cybezo.nwafu.R.string.know))
                    .setContent(getString(R.string.has_move_to_cross_storage))
                    .setActionButtonClick(DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .build().show(supportFragmentManager, "dialog_cross_storage_move")
        }
    }

    /**
     * The "more" action is added only while the loaded process is still Reviewing. Before the
     * process loads, the bar shows just the title and back button.
     */
    override fun onActionBarReady(manager: ActionLayoutManager?) {
        val paramsBuilder = ActionLayoutManager.Params.builder()
        paramsBuilder.title(getString(R.string.behavior_review_details)).backVisible(true)
        if (infoPresenter.approvalProcess != null) {
            if (ApprovalUtils.getApprovalStatus(infoPresenter.approvalProcess!!) === ApprovalStatus.Reviewing) {
                paramsBuilder.rightConfirmText(getString(R.string.more)).rightConfirmClick(OwnerApprovalInfoFragmentUpdateActionBarClosure(this))
            }
        }
        // The action bar of the page is updated, not the one passed in
        actionLayoutManager?.applyParams(paramsBuilder.build())
    }

    /**
     * Required by IShareOperatorView. This page reacts to share results only through
     * onShareUpdated, so this and the two callbacks below are left empty.
     */
    override fun onOperationDone() {
    }

    override fun onActorsUpdated(owners: List<ProcessActor>?, actors: List<ProcessActor>?, process: ShareProcess?) {
    }

    override fun onShareDeleted(process: ShareProcess?) {
    }
}
