package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.msg.R
import com.cybezo.process.review.delegate.ReviewFileItemHistoryDelegate
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

class ReviewFileHistoryActivity : BaseActionBarActivity(), IReviewFileView {

    companion object {
        private val pageSize = 10
        fun createIntent(context: Activity, reviewId: Long, reviewItemId: Long): Intent {
            val intent = Intent(context, ReviewFileHistoryActivity::class.java)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("reviewItemId", reviewItemId)
            return intent
        }
    }

    private lateinit var pageContent: PageContainer
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var reviewFilePresenter: ReviewFilePresenter

    private var reviewId = -1L
    private var reviewItemId = -1L

    private val fileList = ArrayList<ReviewFileItem>()
    private val adapter = ListDelegationAdapter<ReviewFileItem>()
    private val historyDelegate = ReviewFileItemHistoryDelegate(context, reviewId, pageSize)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_file_history)
        if (savedInstanceState == null) {
            reviewId = intent.getLongExtra("reviewId", -1)
            reviewItemId = intent.getLongExtra("reviewItemId", -1)
        } else {
            reviewId = savedInstanceState.getLong("reviewId", -1)
            reviewItemId = savedInstanceState.getLong("reviewItemId", -1)
        }
        historyDelegate.reviewId = reviewId
        pageContent = findViewById<PageContainer>(com.cybezo.base.R.id.page_content)
        recyclerView = findViewById<RecyclerView>(com.cybezo.base.R.id.recycler_view)
        refreshLayout = findViewById<CustomRefreshLayout>(com.cybezo.base.R.id.refresh_layout)
        refreshLayout.setOnRefreshListener { reviewFilePresenter.loadReviewFileHistoryList(reviewId, reviewItemId) }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        adapter.addDelegate(historyDelegate)
        historyDelegate.setOnItemClickListener(object : ItemClickListener<ReviewFileItem> {
            override fun onItemClick(view: View, item: ReviewFileItem, position: Int) {
                CybezoRedirector.openReviewItem(this@ReviewFileHistoryActivity, reviewId, item)
            }
        })
        reviewFilePresenter = ReviewFilePresenter(this, this)
        pageContent.setIsLoading(true)
        reviewFilePresenter.loadReviewFileHistoryList(reviewId, reviewItemId)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("reviewItemId", reviewItemId)
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    override fun showFiles(fileItems: List<ReviewFileItem>, loadAll: Boolean) {
        refreshLayout.setRefreshing(false)
        pageContent.setIsLoading(false)
        fileList.clear()
        // Unless everything is requested, only the first page of versions is shown
        if (!loadAll) {
            historyDelegate.hideLastDivider = false
            fileList.addAll(fileItems.subList(0, pageSize))
        } else {
            historyDelegate.hideLastDivider = true
            fileList.addAll(fileItems)
        }
        adapter.setItems(fileList)
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.history_version_committed))
                .backText(getString(com.cybezo.base.R.string.close))
                .backClick(View.OnClickListener { onBackPressed() })
        val layoutManager = actionLayoutManager!!
        layoutManager.applyParams(builder.build())
        return true
    }

    override fun getPageName(): String {
        return ReviewFileHistoryActivity::class.java.simpleName
    }
}
