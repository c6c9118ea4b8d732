/*
 * Shows a review's details as a vertical stack of child fragments inside a mixed recycler view:
 * header, file list, process info and comment feed, with dividers between them. The review process
 * is read from the arguments or the saved state in onCreate. Most later steps force-unwrap it, so
 * it must be present before the view is built. Presenters are wired in onAttach and unregistered
 * by page tag in onDetach. Results from other screens come back through onActivityResult, while
 * presenter callbacks update the held process, the edit button and the action bar. On back, the
 * current process is handed to the caller.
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
import com.cybezo.file.folderlist.home.HomeDividerFragment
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
 * Acts as its own IGetPresenter, returning the presenters it created or borrowed in onAttach.
 */
class OwnerReviewInfoFragment : BaseFragment(), AddMemberContainerInterface, IGetPresenter, IReviewInfoView, IReviewOperatorView {
    internal lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: FragmentMixedManager
    internal lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var tvComment: TextView
    private lateinit var tvEdit: TextView

    internal lateinit var infoPresenter: ReviewInfoPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    internal lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var editMemberPresenter: EditMemberPresenter
    /**
     * Null until onCreate runs. It is replaced by showProcess, written to saved state and returned
     * to the calling activity on back, so it always holds the latest copy seen by this page.
     */
    internal var reviewProcess: ReviewProcess? = null

    override fun getReviewInfoPresenter(): ReviewInfoPresenter = infoPresenter
    override fun getReviewOperatorPresenter(): ReviewOperatorPresenter = operatorPresenter
    public override fun getPageTag(): String = OwnerReviewInfoFragment::class.java.simpleName

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the host activity implements IGetPresenter, its info presenter is reused rather
        // than creating a new one. Views are registered under pageTag, the class's simple name,
        // which is the same key onDetach uses to unregister them.
        infoPresenter = (context as? IGetPresenter)?.getReviewInfoPresenter() ?: ReviewInfoPresenter(this)
        infoPresenter.registerReviewInfoView(pageTag, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(pageTag, this)
        redirectorPresenter = ReviewRedirectorPresenter()
        editMemberPresenter = EditMemberPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A first creation needs arguments carrying "review", or this throws. On restore, the
            // copy stored by onSaveInstanceState is used instead, and it may be newer than the
            // arguments after a showProcess update.
            reviewProcess = arguments!!.getSerializable("review") as ReviewProcess?
        } else {
            reviewProcess = savedInstanceState.getSerializable("review") as ReviewProcess?
        }
    }

    override fun createView(inflater: LayoutInflater?, bundle: Bundle?): View {
        val view = inflater!!.inflate(R.layout.layout_owner_review_info, null)
        mixedRecyclerView = view.findViewById(com.cybezo.base.R.id.recycler_view)
        refreshLayout = view.findViewById(com.cybezo.base.R.id.refresh_layout)
        loading = view.findViewById(com.cybezo.base.R.id.loading)
        tvComment = view.findViewById(R.id.tv_comment)
        tvEdit = view.findViewById(R.id.tv_edit)
        ViewCompat.setElevation(view.findViewById(R.id.ll_bottom_view),
                resources.getDimension(R.dimen.bottom_btn_elevation))

        tvComment.setOnClickListener {
            redirectorPresenter.startReviewAtInput(this, reviewProcess!!.review.id)
        }

        tvEdit.setOnClickListener {
            // The file list child is looked up by its tag. If it has not been created yet, the
            // click does nothing.
            val fragment = mixedRecyclerView.getFragment("tag_file_list") as ReviewFileListFragment?
            if (fragment != null) {
                redirectorPresenter.startReviewEdit(this, reviewProcess!!, fragment.getReviewFileItems())
            }
        }
        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener(OwnerReviewInfoFragmentRefreshListener(this))
        refreshLayout.setOnLoadListener(OwnerReviewInfoFragmentLoadMoreListener(this))
        // The edit button is shown only when ReviewUtils.canRecommit allows it. showProcess
        // repeats this check after each reload.
        if (ReviewUtils.canRecommit(reviewProcess!!)) {
            tvEdit.visibility = View.VISIBLE
        } else {
            tvEdit.visibility = View.GONE
        }
        mixedRecyclerView.setMixedRefreshStateListener(OwnerReviewInfoFragmentRefreshStateListener(this))
        // The order matters: the manager must be filled before setup, and refresh runs only after
        // setup. The loading view stays visible until hideLoading is called.
        initMixedManager()
        mixedRecyclerView.setup(mixedManager)
        showLoading()
        mixedRecyclerView.refresh()
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess)
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.unregisterReviewInfoView(pageTag)
        operatorPresenter.unregisterView(pageTag)
        // Clears any blocking loading that ReviewUtils shows under this page tag, so it does not
        // outlive the fragment.
        ReviewUtils.hideLoading(baseActivity, pageTag)
    }

    /**
     * Returns the current, possibly reloaded, process as an OK result and finishes the activity.
     * Returning true marks the back press as consumed.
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
        // Results that are not OK are ignored entirely, including those meant for the member
        // editor.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A result with code 43 carries a Comment. It is added straight into the comment
                // feed child, found by its tag, and no reload is done.
                43 -> {
                    val comment = data?.getSerializableExtra("comment") as Comment?
                    if (comment != null) {
                        val fragment = mixedRecyclerView.getFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                        fragment?.addComment(comment)
                    }
                }
                // Code 8 shows a blocking loading and reloads the review info. The showProcess
                // callback later hides the loading.
                8 -> {
                    ReviewUtils.showLoading(baseActivity, pageTag)
                    infoPresenter.loadReviewInfo(reviewProcess!!.review.id)
                }
                else -> {
                    // Any other code is forwarded to the member editor presenter.
                    editMemberPresenter.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    override fun canHandle(error: Throwable): Boolean {
        //hide loading while request action has error.
        ReviewUtils.hideLoading(baseActivity, pageTag)
        return super.canHandle(error)
    }

    /**
     * The order of items sets the display order. The tags must be unique, because getFragment
     * finds the file list and comment feed by "tag_file_list" and "tag_review_comment_feed".
     */
    private fun initMixedManager() {
        mixedManager = FragmentMixedManager(childFragmentManager)
        mixedManager.addItem(ReviewInfoHeaderFragment::class.java, "tag_header", ReviewInfoHeaderFragment.createArguments(true, reviewProcess!!))
        mixedManager.addItem(HomeDividerFragment::class.java, "tag_divider_1")
        mixedManager.addItem(ReviewFileListFragment::class.java, "tag_file_list", ReviewFileListFragment.createArguments(true, reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addItem(HomeDividerFragment::class.java, "tag_divider_2")
        mixedManager.addItem(ReviewProcessInfoFragment::class.java, "tag_process_info", ReviewProcessInfoFragment.createArguments(reviewProcess!!))
        mixedManager.addItem(HomeDividerFragment::class.java, "tag_divider_3")
        mixedManager.addItem(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed", ReviewCommentFeedFragment.createArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        // The trailing divider is 14dp tall, converted to pixels for the current screen density.
        mixedManager.addItem(HomeDividerFragment::class.java, "tag_divider_4", HomeDividerFragment.createArguments(true, DividerElement(SystemHelper.dpToPx(context, 14f), false)))
    }

    /**
     * Called after a reload. It stores the new process, rebuilds the action bar so the More action
     * matches the new status, and re-evaluates the edit button.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        onActionBarReady(actionLayoutManager)
        if (ReviewUtils.canRecommit(reviewProcess)) {
            tvEdit.visibility = View.VISIBLE
        } else {
            tvEdit.visibility = View.GONE
        }
        ReviewUtils.hideLoading(baseActivity, pageTag)
    }

    /**
     * The loading is hidden whether or not the call succeeded. Only when z is true is the closed
     * toast shown and the process stored.
     */
    override fun showProcess(z: Boolean, reviewProcess: ReviewProcess) {
        ReviewUtils.hideLoading(baseActivity, pageTag)
        if (z) {
            baseActivity.showToast(getString(R.string.review_has_been_closed), ToastType.info)
            this.reviewProcess = reviewProcess
            onActionBarReady(actionLayoutManager)
        }
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    internal fun hideLoading() {
        loading.visibility = View.GONE
    }

    override fun onAddClick() {
    }

    override fun onDeleteClick() {
    }

    /**
     * Only Contact entries are kept. For example, [Contact A, plain User B] becomes [A]. A null
     * list sends an empty list.
     */
    override fun onSelectionChanged(list: ArrayList<User>?, z: Boolean) {
        val newList = ArrayList<Contact>()
        list?.forEach { user ->
            if (user is Contact) {
                newList.add(user)
            }
        }
        operatorPresenter.updateVisitors(reviewProcess!!.id, newList)
    }

    /**
     * The local visitor list is updated only when z is true, so a failed update leaves the old
     * visitors in place.
     */
    override fun showVisitors(z: Boolean, visitors: ArrayList<Contact>) {
        if (z) {
            baseActivity.showToast(getString(R.string.visitor_has_been_updated), ToastType.info)
            reviewProcess?.visitors = visitors
        }
    }

    /**
     * More is offered only when the status is none of Closed, Rejected or Passed. Without a
     * process, the bar shows just the title and back.
     */
    override fun onActionBarReady(manager: ActionLayoutManager?) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.review_detail)).backVisible(true).backClick(OwnerReviewInfoFragmentUpdateActionBarClosure(this))
        if (reviewProcess != null) {
            if (ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Closed && ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Rejected) {
                if (ReviewUtils.getStatus(reviewProcess!!) != ReviewStatus.Passed) {
                    builder.rightConfirmText(getString(R.string.more)).rightConfirmClick(OwnerReviewInfoFragmentMoreClickListener(this))
                }
            }
        }
        actionLayoutManager?.applyParams(builder.build())
    }

    fun onPageEnter() {
    }

    fun onPageLeave() {
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

}
