/*
 * Shows one review's detail page for a user who receives it, built as a vertical list of child
 * fragments inside a MixedRecyclerView, with a bottom bar of action buttons. The ReviewProcess
 * comes from the arguments under "review" in onCreate and is saved under the same key, and its
 * review id is copied into reviewId for reloads. onAttach creates or borrows the presenters before
 * onCreate and createView run. Presenter callbacks (showProcess, showVisitors) replace the stored
 * process and then refresh the buttons and the action bar. On back, the current process is
 * returned to the hosting activity as its result.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewStatus
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.widget.mixedlist.FragmentMixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.view.CustomRefreshLayout

/**
 * Implements IGetPresenter, so its own info and operator presenters can be fetched through the two
 * getters below.
 */
class ReceiverReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView, IReviewOperatorView {
    private lateinit var tvPass: TextView
    private lateinit var tvComment: TextView
    private lateinit var tvCommentBig: TextView
    private lateinit var tvReject: TextView
    private lateinit var tvBack: TextView
    /**
     * Nullable only by type: onCreate fills it and dereferences it with !!, and most later code
     * also uses !! on it.
     */
    internal var reviewProcess: ReviewProcess? = null
    private lateinit var loading: View
    private lateinit var flBottom: View
    private lateinit var llRoot: View
    internal lateinit var mixedRecyclerView: MixedRecyclerView
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var mixedManager: FragmentMixedManager
    internal lateinit var infoPresenter: ReviewInfoPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    internal lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Stays -1 until onCreate copies the review id. showProcess(reviewProcess) keeps it in sync,
     * but the two-argument showProcess does not.
     */
    internal var reviewId: Long = -1

    public override fun getPageTag(): String {
        return ReceiverReviewInfoFragment::class.java.simpleName
    }

    /**
     * ReviewUtils.hideLoading is called for this page on every error, before the base class
     * decides whether the error is handled.
     */
    override fun canHandle(error: Throwable): Boolean {
        ReviewUtils.hideLoading(baseActivity, pageTag)
        return super.canHandle(error)
    }

    override fun onDeleteClick() {

    }

    override fun onAddClick() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getReviewInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun getReviewOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

    /**
     * The info presenter is shared with the host when the context implements IGetPresenter;
     * otherwise the fragment creates its own. The operator presenter is always new. Both are
     * registered under pageTag here and unregistered in onDetach.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        infoPresenter = if (context is IGetPresenter) context.getReviewInfoPresenter() else ReviewInfoPresenter(this)
        infoPresenter.registerReviewInfoView(pageTag, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(pageTag, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    /**
     * Runs after onCreate, so reviewProcess is already set when updateButtonsVisibility and
     * initMixedManager read it.
     */
    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.layout_receiver_review_info, null)
        this.mixedRecyclerView = view.findViewById(com.cybezo.base.R.id.recycler_view)
        this.refreshLayout = view.findViewById(com.cybezo.base.R.id.refresh_layout)
        this.loading = view.findViewById(com.cybezo.base.R.id.loading)
        tvPass = view.findViewById(R.id.tv_pass)
        tvReject = view.findViewById(R.id.tv_reject)
        tvBack = view.findViewById(R.id.tv_back)
        tvComment = view.findViewById(R.id.tv_comment)
        tvCommentBig = view.findViewById(R.id.tv_comment_big)
        llRoot = view.findViewById(R.id.ll_root)
        flBottom = view.findViewById(R.id.fl_bottom)
        ViewCompat.setElevation(view.findViewById(R.id.fl_bottom), resources.getDimension(R.dimen.bottom_btn_elevation))
        tvPass.setOnClickListener(ReceiverReviewInfoFragmentOnCreateViewClosure(this))
        tvReject.setOnClickListener(ReceiverReviewInfoFragmentRejectClickListener(this))
        tvBack.setOnClickListener(ReceiverReviewInfoFragmentSendBackClickListener(this))
        tvComment.setOnClickListener(ReceiverReviewInfoFragmentCommentClickListener(this))
        tvCommentBig.setOnClickListener(ReceiverReviewInfoFragmentBigCommentClickListener(this))
        // Must come after llRoot, flBottom and tvCommentBig are assigned. As lateinit properties,
        // reading them earlier throws.
        updateButtonsVisibility()
        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener(ReceiverReviewInfoFragmentRefreshListener(this))
        refreshLayout.setOnLoadListener(ReceiverReviewInfoFragmentLoadMoreListener(this))
        mixedRecyclerView.setMixedRefreshStateListener(ReceiverReviewInfoFragmentRefreshStateListener(this))
        // The manager must exist and hold its items before setup receives it. Refresh is triggered
        // only after setup, with the local loading view shown first.
        initMixedManager()
        mixedRecyclerView.setup(mixedManager)
        showLoading()
        mixedRecyclerView.refresh()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same "review" key that onCreate reads back, so the process survives recreation.
        outState.putSerializable("review", reviewProcess)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            reviewProcess = arguments!!.getSerializable("review") as ReviewProcess?
        } else {
            reviewProcess = savedInstanceState.getSerializable("review") as ReviewProcess?
        }
        // Throws if neither the saved state nor the arguments held a process under "review".
        reviewId = reviewProcess!!.review.id
    }

    override fun onDetach() {
        super.onDetach()
        // Mirrors the registrations made in onAttach under the same pageTag.
        infoPresenter.unregisterReviewInfoView(pageTag)
        operatorPresenter.unregisterView(pageTag)
        ReviewUtils.hideLoading(baseActivity, pageTag)
    }

    /**
     * Returning true reports the back press as consumed. The activity finishes with RESULT_OK and
     * the latest process under "process".
     */
    override fun consumeBackPress(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 43) {
                // a new comment was posted
                val comment = data?.getSerializableExtra("comment") as Comment?
                if (comment != null) {
                    // The lookup uses the tag given in initMixedManager. If no fragment is found,
                    // the ?. call skips adding the comment.
                    val fragment = mixedRecyclerView.getFragment<ReviewCommentFeedFragment>("tag_review_comment_feed")
                    fragment?.addComment(comment)
                }
            } else if (requestCode == 8) {
                // reload the review info
                ReviewUtils.showLoading(baseActivity, pageTag)
                // The reload uses reviewId rather than reviewProcess, so it targets the id last
                // copied in onCreate or showProcess.
                infoPresenter.loadReviewInfo(reviewId)
            } else {
                // Any other request code is passed on to editMemberPresenter.
                editMemberPresenter.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onActionBarReady(manager: ActionLayoutManager?) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.review_detail)).backVisible(true).backClick(ReceiverReviewInfoFragmentUpdateActionBarClosure(this))
        if (reviewProcess != null) {
            // The "More" button is added only when the current user is the initiator and the
            // status is none of Closed, Rejected or Passed. For example, an initiator whose review
            // is Passed gets only the title and back button.
            if (ReviewUtils.isInitiator(reviewProcess!!) && ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Closed && ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Rejected && ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Passed)
                builder.rightConfirmText(getString(R.string.more)).rightConfirmClick(ReceiverReviewInfoFragmentMoreClickListener(this))
        }
        // If there is no actionLayoutManager, the ?. call means the params are built but never
        // applied.
        actionLayoutManager?.applyParams(builder.build())
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    /**
     * Replaces the process, resyncs reviewId, recomputes the buttons and rebuilds the action bar,
     * so "More" can appear or vanish. It then calls ReviewUtils.hideLoading.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        this.reviewId = this.reviewProcess!!.review.id
        updateButtonsVisibility()
        onActionBarReady(actionLayoutManager)
        ReviewUtils.hideLoading(baseActivity, pageTag)
    }

    /**
     * ReviewUtils.hideLoading is called whether or not the operation succeeded. On failure the
     * stored process, buttons and action bar stay as they were.
     */
    override fun showProcess(success: Boolean, reviewProcess: ReviewProcess) {
        ReviewUtils.hideLoading(baseActivity, pageTag)
        if (success) {
            baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
            this.reviewProcess = reviewProcess
            onActionBarReady(actionLayoutManager)
            updateButtonsVisibility()
        }
    }

    override fun showVisitors(success: Boolean, visitors: ArrayList<Contact>) {
        if (success) {
            baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
            // Visitors are replaced only on success. If reviewProcess is null, the ?. call skips
            // the assignment.
            reviewProcess?.visitors = visitors
        }
    }

    /**
     * Only members that are Contact instances are kept. A null list becomes an empty list, and
     * that is still sent to updateVisitors.
     */
    override fun onSelectionChanged(memberList: ArrayList<User>?, isConfirm: Boolean) {
        val visitors = ArrayList<Contact>()
        if (memberList != null)
            for (user in memberList)
                if (user is Contact) {
                    visitors.add(user)
                }
        operatorPresenter.updateVisitors(reviewProcess!!.id, visitors)
    }

    /**
     * Item order sets display order: header, divider, file list, divider, process info, divider,
     * comment feed, empty page, closing divider. The tags let other code find the fragments later,
     * as onActivityResult does with "tag_review_comment_feed".
     */
    private fun initMixedManager() {
        this.mixedManager = FragmentMixedManager(supportFragmentManager)
        mixedManager.addItem(ReviewInfoHeaderFragment::class.java,
                "tag_header",
                ReviewInfoHeaderFragment.createArguments(false, reviewProcess!!))
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_1",
                ReviewDividerFragment.createArguments(false,
                        DividerElement(SystemHelper.dpToPx(context, 10f), true),
                        reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewFileListFragment::class.java,
                "tag_file_list",
                ReviewFileListFragment.createArguments(false, reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_2",
                ReviewDividerFragment.createArguments(false,
                        DividerElement(SystemHelper.dpToPx(context, 10f), true),
                        reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewProcessInfoFragment::class.java,
                "tag_process_info",
                ReviewProcessInfoFragment.createArguments(reviewProcess!!))
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_3",
                ReviewDividerFragment.createArguments(false,
                        DividerElement(SystemHelper.dpToPx(context, 10f), true),
                        reviewProcess!!.is_valid,
                        true))
        mixedManager.addItem(ReviewCommentFeedFragment::class.java,
                "tag_review_comment_feed",
                ReviewCommentFeedFragment.createArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewEmptyPageFragment::class.java,
                "tag_review_empty_page",
                ReviewEmptyPageFragment.createArguments(reviewProcess!!.is_valid))
        // The closing divider differs from the three above: 14dp instead of 10dp, with true as its
        // first argument and false inside DividerElement.
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_4",
                ReviewDividerFragment.createArguments(true,
                        DividerElement(SystemHelper.dpToPx(context, 14f), false),
                        reviewProcess!!.is_valid,
                        true))
    }


    /**
     * Empties the map only when one exists; with a null cache it does nothing.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * A reviewer of an open process sees llRoot and not tvCommentBig; everyone else sees the
     * reverse. Separately, flBottom is hidden whenever the process is not valid. For example, a
     * reviewer whose process is closed but valid gets only tvCommentBig in a visible bottom bar.
     * With a null process, no visibility changes.
     */
    private fun updateButtonsVisibility() {
        val process = reviewProcess
        if (process != null) {
            if (ReviewUtils.isCurrentUserReviewer(process) && process.is_closed.not()) {
                llRoot.visibility = View.VISIBLE
                tvCommentBig.visibility = View.GONE
            } else {
                llRoot.visibility = View.GONE
                tvCommentBig.visibility = View.VISIBLE
            }
            if (!process.is_valid) {
                flBottom.visibility = View.GONE
            } else {
                flBottom.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    /**
     * Hides only this fragment's own loading view, which is separate from the page-level
     * ReviewUtils.hideLoading call.
     */
    internal fun hideLoading() {
        loading.visibility = View.GONE
    }

}
