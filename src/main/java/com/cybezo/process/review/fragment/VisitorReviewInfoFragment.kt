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
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.widget.mixedlist.FragmentMixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.mixedlist.MixedRefreshStateListener
import com.cybezo.widget.view.CustomRefreshLayout

class VisitorReviewInfoFragment : BaseFragment(), IGetPresenter, IReviewInfoView, IReviewOperatorView {
    private lateinit var mixedRecyclerView: MixedRecyclerView
    private lateinit var mixedManager: FragmentMixedManager
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var loading: View
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var tvCommentBig: TextView
    private var reviewProcess: ReviewProcess? = null
    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        infoPresenter = if (context is IGetPresenter) context.getReviewInfoPresenter() else ReviewInfoPresenter(this)
        infoPresenter.registerReviewInfoView(getPageTag(), this as IReviewInfoView)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(getPageTag(), this)
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            reviewProcess = arguments!!.getSerializable("review") as ReviewProcess?
        } else
            reviewProcess = savedInstanceState.getSerializable("review") as ReviewProcess?
    }

    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View{
        val view = inflater!!.inflate(R.layout.layout_visitor_review_info, null)
        mixedRecyclerView = view.findViewById(com.cybezo.base.R.id.recycler_view) as MixedRecyclerView
        refreshLayout = view.findViewById(com.cybezo.base.R.id.refresh_layout) as CustomRefreshLayout
        loading = view.findViewById(com.cybezo.base.R.id.loading)
        tvCommentBig = view.findViewById(R.id.tv_comment_big) as TextView
        ViewCompat.setElevation(tvCommentBig, resources.getDimension(R.dimen.bottom_btn_elevation))
        tvCommentBig.setOnClickListener {
            redirectorPresenter.startReviewAtInput(this, reviewProcess!!.review.id)
        }
        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout.setOnRefreshListener {
            refreshLayout.setRefreshing(true)
            infoPresenter.loadReviewInfo(reviewProcess!!.review.id)
        }
        refreshLayout.setOnLoadListener {
            mixedRecyclerView.loadMore()
            if (refreshLayout.isLoadEnable()) {
                refreshLayout.setLoading(true)
            }
        }
        mixedRecyclerView.setMixedRefreshStateListener(object : MixedRefreshStateListener {
            override fun onAllItemsLoaded(value: Boolean) {
                hideLoadingView()
                refreshLayout.setRefreshing(false)
            }

            override fun onItemLoadingChanged(value: Boolean) {
                refreshLayout.stopLoading()
            }

            override fun onRefreshingChanged(enable: Boolean) {
                refreshLayout.setLoadEnable(enable)
            }
        })
        updateCommentVisibility()
        addFragments()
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
        ReviewUtils.hideLoading(baseActivity, pageTag)
    }

    override fun consumeBackPress(): Boolean {
        val intent = Intent()
        intent.putExtra("process", reviewProcess)
        baseActivity.setResult(Activity.RESULT_OK, intent)
        baseActivity.finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 43) {
            val comment = data?.getSerializableExtra("comment") as Comment?
            comment?.let {
                val reviewCommentFeedFragment = mixedRecyclerView.getFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                reviewCommentFeedFragment?.addComment(comment)
            }
        }
    }

    private fun updateCommentVisibility() {
        if (!reviewProcess!!.is_valid) {
            tvCommentBig.visibility = View.GONE
        } else {
            tvCommentBig.visibility = View.VISIBLE
        }
    }

    override fun getReviewInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun getReviewOperatorPresenter(): ReviewOperatorPresenter {
        return operatorPresenter
    }

    private fun addFragments() {
        mixedManager = FragmentMixedManager(supportFragmentManager)
        mixedManager.addItem(ReviewInfoHeaderFragment::class.java, "tag_header",
            ReviewInfoHeaderFragment.createArguments(false, reviewProcess!!))
        val dividerElement = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_1",
            ReviewDividerFragment.createArguments(false, dividerElement,reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewFileListFragment::class.java, "tag_file_list",
            ReviewFileListFragment.createArguments(false, reviewProcess!!.review.id,reviewProcess!!.is_valid))
        val dividerElement2 = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_2",
            ReviewDividerFragment.createArguments(false, dividerElement2, reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewProcessInfoFragment::class.java, "tag_process_info",
            ReviewProcessInfoFragment.createArguments(reviewProcess!!))
        val dividerElement3 = DividerElement(SystemHelper.dpToPx(context, 10f), true)
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_3",
            ReviewDividerFragment.createArguments(false, dividerElement3,reviewProcess!!.is_valid, true))
        mixedManager.addItem(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed",
            ReviewCommentFeedFragment.createArguments(reviewProcess!!.review.id,reviewProcess!!.is_valid))
        mixedManager.addItem(ReviewEmptyPageFragment::class.java, "tag_review_empty_page",
            ReviewEmptyPageFragment.createArguments(reviewProcess!!.is_valid))
        val dividerElement4 = DividerElement(SystemHelper.dpToPx(context, 14f), false)
        mixedManager.addItem(ReviewDividerFragment::class.java, "tag_divider_4",
            ReviewDividerFragment.createArguments(true, dividerElement4, reviewProcess!!.is_valid, true))

    }

    override fun showFeeds(feeds: List<ReviewFeed>, index: Int, leftCount: Int) {
        super<IReviewInfoView>.showFeeds(feeds, index, leftCount)
    }

    override fun setApproveEnabled(value: Boolean) {
        super.setApproveEnabled(value)
    }

    override fun showProcess(value: Boolean, reviewProcess: ReviewProcess) {
        super<IReviewOperatorView>.showProcess(value, reviewProcess)
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        this.reviewProcess = reviewProcess
        updateCommentVisibility()
    }

    override fun showVisitors(value: Boolean, visitors: ArrayList<Contact>) {
        super.showVisitors(value, visitors)
    }

    override fun setCommentEnabled(value: Boolean) {
        super.setCommentEnabled(value)
    }

    override fun setTransferEnabled(value: Boolean) {
        super.setTransferEnabled(value)
    }

    override fun setCancelEnabled(value: Boolean) {
        super.setCancelEnabled(value)
    }

    override fun setFinishEnabled(value: Boolean) {
        super.setFinishEnabled(value)
    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        loading.visibility = View.GONE
    }

    override fun onActionBarReady(actionLayoutManager: ActionLayoutManager?) {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.review_detail)).backVisible(true)
                .backClick({ consumeBackPress() })
        getActionLayoutManager()?.applyParams(builder.build())
    }

    override fun getPageTag(): String {
        return VisitorReviewInfoFragment::class.java.simpleName
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
