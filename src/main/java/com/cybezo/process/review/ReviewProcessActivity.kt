package com.cybezo.process.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.process.review.BaseReviewNode
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewProcessNodeDelegate
import com.cybezo.process.review.delegate.ReviewVisitorDelegate
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.widget.ScreenParams
import com.cybezo.widget.view.GridSpacingItemDecoration
import java.io.Serializable

class ReviewProcessActivity : BaseActionBarActivity() {

    companion object {
        private val VIEW_ACTION = "view"
        private val EDIT_ACTION = "edit"

        fun getEditAction(): String {
            return EDIT_ACTION
        }

        fun getViewAction(): String {
            return VIEW_ACTION
        }

        fun createIntent(context: Activity, action: String): Intent {
            return Intent(context, ReviewProcessActivity::class.java).apply { putExtra("action", action) }
        }
    }

    override fun getPageName(): String {
        return ReviewProcessActivity::class.java.simpleName
    }

    private lateinit var processView: RecyclerView
    private lateinit var visitorView: RecyclerView
    private lateinit var processAdapter: ListDelegationAdapter<ReviewProcessNodeDelegate.Element>
    private lateinit var visitorAdapter: ListDelegationAdapter<Serializable>
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    private lateinit var reviewProcess: ReviewProcess
    private var visitors: ArrayList<Serializable> = arrayListOf()
    private val elements: ArrayList<ReviewProcessNodeDelegate.Element> = arrayListOf()
    private lateinit var nodes: List<BaseReviewNode>
    private var action = VIEW_ACTION
    private var selectedSort = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_process)
        if (savedInstanceState == null) {
            reviewProcess = intent.getSerializableExtra("process") as ReviewProcess
            action = intent.getStringExtra("action")
        } else {
            reviewProcess = savedInstanceState.getSerializable("process") as ReviewProcess
            action = savedInstanceState.getString("action") ?: ""
        }

        if (reviewProcess.visitors != null) {
            visitors.addAll(reviewProcess.visitors)
        }
        nodes = reviewProcess.review.process_definition_history
        processView = findViewById(R.id.recycler_view_process)
        visitorView = findViewById(R.id.recycler_view_visitor)

        val tvVisitor = findViewById<View>(R.id.tv_visitor)
        if (visitors.isEmpty() || action != VIEW_ACTION) {
            tvVisitor.visibility = View.GONE
        } else {
            tvVisitor.visibility = View.VISIBLE
        }

        processAdapter = ListDelegationAdapter()
        visitorAdapter = ListDelegationAdapter()
        redirectorPresenter = ReviewRedirectorPresenter()
        setupRecyclerViews()
        setupDelegates()
        loadElements()
        processAdapter.setItems(elements)

        if (action == VIEW_ACTION) {
            visitorAdapter.setItems(visitors)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("process", reviewProcess)
        outState?.putString("action", action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 8) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
    }

    override fun onBackPressed() {
        finish()
        if (action == VIEW_ACTION) {
            CybezoAnimationUtils.transitionSlideLeftIn(this)
        } else {
            CybezoAnimationUtils.transitionSlideBottomOut(this)
        }
    }

    private fun setupRecyclerViews() {
        processView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
            override fun canScrollHorizontally() = false
        }
        processView.adapter = processAdapter

        if (action == VIEW_ACTION) {
            val itemVSpace = resources.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing)
            val itemHSpace = SystemHelper.dpToPx(context, 20f)
            val itemWidth = SystemHelper.dpToPx(context, 36f)

            // fit as many fixed-width visitor items per row as the screen allows and spread the rest as spacing
            val screenWidth = ScreenParams(this@ReviewProcessActivity).width -
                    resources.getDimensionPixelOffset(com.cybezo.file.R.dimen.item_default_left_margin) * 2
            val spanCount = (screenWidth + itemHSpace) / (itemHSpace + itemWidth)
            val totalSpace = screenWidth - itemWidth * spanCount
            val itemSpace = totalSpace / (spanCount - 1)

            visitorView.layoutManager = object : GridLayoutManager(context, spanCount) {
                override fun canScrollVertically() = false
                override fun canScrollHorizontally() = false
            }
            visitorView.addItemDecoration(GridSpacingItemDecoration(spanCount, itemSpace, itemVSpace, false))
            visitorView.adapter = visitorAdapter
        }
    }

    private fun setupDelegates() {
        if (action == VIEW_ACTION) {
            val delegate = ReviewProcessNodeDelegate(context, reviewProcess, VIEW_ACTION)
            processAdapter.addDelegate(delegate)
            visitorAdapter.addDelegate(ReviewVisitorDelegate(context))
        } else {
            val delegate = ReviewProcessNodeDelegate(context, reviewProcess, EDIT_ACTION)
            processAdapter.addDelegate(delegate)
            delegate.setOnItemClickListener(object : ItemClickListener<ReviewProcessNodeDelegate.Element> {
                override fun onItemClick(v: View?, element: ReviewProcessNodeDelegate.Element, pos: Int) {
                    if (selectedSort < 0) {
                        selectedSort = element.node.definition_sort
                        initActionBar()
                    }
                    selectedSort = element.node.definition_sort

                    for (item in elements) {
                        item.checked = item.node.definition_sort == element.node.definition_sort
                    }
                    processAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    private fun loadElements() {
        if (action == VIEW_ACTION) {
            elements.addAll(ReviewProcessNodeDelegate.Element.toElements(nodes))
        } else {
            // only the nodes before the current review node can be chosen to go back to
            val lastNode = ReviewUtils.getRecentReviewInfo(reviewProcess)
            val history = reviewProcess.review.process_definition_history
            elements.addAll(ReviewProcessNodeDelegate.Element.toElements(history.subList(0, history.indexOf(lastNode))))
        }
    }

    override fun initActionBar(): Boolean {
        if (action == EDIT_ACTION) {
            actionLayoutManager!!.applyParams(ActionLayoutManager.Params.builder()
                    .title(getString(R.string.select_back_node))
                    .backText(getString(R.string.cancel))
                    .backClick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onBackPressed()
                        }
                    })
                    .rightConfirmText(getString(R.string.select))
                    .rightConfirmClick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (selectedSort >= 0) {
                                var defId = -1L
                                for (item in nodes) {
                                    if (item.definition_sort == selectedSort) {
                                        defId = item.definition_id
                                        break
                                    }
                                }
                                redirectorPresenter.startReviewAtInputForResult(this@ReviewProcessActivity,
                                        ReviewUtils.getRecentReviewInfo(reviewProcess).id, defId)
                            }
                        }
                    })
                    .rightConfirmGray(selectedSort < 0)
                    .rightConfirmGrayClick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            showToast(getString(R.string.please_select_back_node), ToastType.info)
                        }

                    }).build())
        } else {
            actionLayoutManager!!.applyParams(ActionLayoutManager.Params.builder()
                    .title(getString(R.string.review_process))
                    .backVisible(true)
                    .backClick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onBackPressed()
                        }
                    }).build())
        }
        return true
    }
}
