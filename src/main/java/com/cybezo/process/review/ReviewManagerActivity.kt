package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.common.Blankpage
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewInfoItemDelegate
import com.cybezo.process.review.presenter.ReviewListPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewListView
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import java.io.Serializable

class ReviewManagerActivity : BaseActionBarActivity(), IReviewListView {

    private lateinit var pageContainer: PageContainer
    private lateinit var refreshLayout: CustomRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ListDelegationAdapter<Serializable>

    private lateinit var listPresenter: ReviewListPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    private lateinit var item: BaseItem

    private var currentPage: Int = 0
    private var totalPages = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalysisManager.logEvent(this, EventType.Manage_My_Review)

        setContentView(R.layout.activity_share_manager)

        pageContainer = findViewById(com.cybezo.base.R.id.page_content)
        refreshLayout = findViewById(com.cybezo.base.R.id.refresh_layout)
        recyclerView = findViewById(com.cybezo.base.R.id.recycler_view)

        if (savedInstanceState == null) {
            item = intent.getSerializableExtra("item") as BaseItem
        } else {
            item = savedInstanceState.getSerializable("item") as BaseItem
        }

        listPresenter = ReviewListPresenter(this, this as BasePageInterface)
        redirectorPresenter = ReviewRedirectorPresenter()

        refreshLayout.setOnRefreshListener { currentPage = 0; listPresenter.loadReviewList(1, item); }
        refreshLayout.setOnLoadListener {
            if (currentPage < totalPages) listPresenter.loadReviewList(currentPage + 1, item)
            else refreshLayout.setLoadEnable(false)

        }

        val manger = LinearLayoutManager(this)
        adapter = ListDelegationAdapter<Serializable>()
        val divider = ListDividerItemDecoration(this)

        recyclerView.layoutManager = manger
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(divider)

        val reviewItemDelegate = ReviewInfoItemDelegate(this)

        adapter.addDelegate(reviewItemDelegate)
        reviewItemDelegate.setOnItemClickListener(object : ItemClickListener<ReviewProcess> {
            override fun onItemClick(view: View, reviewProcess: ReviewProcess, position: Int) {
                redirectorPresenter.startReviewInfo(this@ReviewManagerActivity, reviewProcess.review.id)
            }
        })

        pageContainer.setEmptyPage(Blankpage.createNoReviewBlankPage(this))
        pageContainer.setIsLoading(true)

        listPresenter.loadReviewList(1, item)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putSerializable("item", item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 48) {
            val process = data?.getSerializableExtra("process") as ReviewProcess?

            if (process != null) {
                adapter.items.forEachIndexed { index, any ->
                    if (any is ReviewProcess && any.id == process.id) {
                        adapter.items[index] = process
                        adapter.notifyItemChanged(index)
                        return
                    }
                }
            }

        }
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }


    override fun canHandle(error: Throwable): Boolean {
        val excep = ExpectedExceptionHandler.getNetExceptionType(error)

        if (NetworkException.NetExcep.item_is_deleted == excep) {
            ReviewUtils.hideLoading(this, pageName)
            handleException(error, Runnable { onBackPressed() })
            return true
        }

        return super.canHandle(error)
    }


    override fun showProcesses(totalPage: Int, info: List<ReviewProcess>) {
        pageContainer.setIsLoading(false)
        refreshLayout.setRefreshing(false)
        refreshLayout.setLoading(false)
        pageContainer.setIsEmpty(false)
        totalPages = totalPage
        currentPage += 1
        adapter.addItems(info)
        if (currentPage >= totalPage) {
            refreshLayout.setLoadEnable(false)
        }
    }

    override fun appendProcesses(totalPage: Int, info: List<ReviewProcess>) {
        pageContainer.setIsLoading(false)
        refreshLayout.setRefreshing(false)
        refreshLayout.setLoading(false)
        totalPages = totalPage
        currentPage = 1
        if (currentPage < totalPage) refreshLayout.setLoadEnable(true)

        if (info.isEmpty()) {
            adapter.setItems(info)
            pageContainer.setIsEmpty(true)
        } else {
            adapter.setItems(info)
            pageContainer.setIsEmpty(false)
        }

        if (currentPage >= totalPages) refreshLayout.setLoadEnable(false)
    }

    override fun initActionBar(): Boolean {
        val params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.manage_my_review))
                .backText(getString(com.cybezo.base.R.string.close))
                .backVisible(true)

        actionLayoutManager!!.applyParams(params.build())
        return true
    }

    override fun getPageName(): String =
            ReviewManagerActivity::class.java.simpleName
}
