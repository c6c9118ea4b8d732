/*
 * Screen for starting a new review. It gathers the files passed in the launching intent, reviewer
 * nodes and visitors reported by two embedded fragments, and a title and description. From these
 * it builds a submit request for the operator presenter. The current user's node is put at the
 * head of the task list on every submit, ahead of the chosen nodes. The confirm button's enabled
 * state is recomputed through canSubmit when reviewers or files change. The presenter is
 * registered under pageName in onCreate and unregistered in onDestroy.
 */
package com.cybezo.process.review

import android.os.Bundle
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.process.review.widget.AddReviewerFragment

/**
 * Description：评审新建页面
 */
class ReviewInitActivity : AbsReviewSettingActivity(), IReviewOperatorView {


    /**
     * Assigned in onCreate before the confirm listener can run, so the lateinit read on submit is
     * always initialised.
     */
    private lateinit var firstDefinitionNode: ReviewNodeDefinition
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private val reviewerFragment: AddReviewerFragment = AddReviewerFragment()
    private val visitorFragment: AddReviewVisitorFragment = AddReviewVisitorFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra may be missing, in which case the file list starts empty and no version lists
        // are requested.
        val extraList = intent.getSerializableExtra("ItemLists") as ArrayList<*>?
        if (extraList != null) {
            val reviewItems = ReviewFileItem.from(extraList)
            fileItems.addAll(reviewItems)
            // Origin version lists are requested only for items whose isYiqixie is false, although
            // every item is shown.
            reviewFilePresenter.loadOriginFileVersionList(reviewItems.filter { !it.isYiqixie })
        }
        // The current user always forms the first review node
        val contanctes = ArrayList<Contact>()
        val contact = Contact()
        contact.id = AppDataCache.getUserInfo().id
        contanctes.add(contact)
        // Built with 1 and a list holding one contact that carries only the current user's id.
        firstDefinitionNode = ReviewNodeDefinition(1, contanctes)
        etTitle.hint = getString(R.string.process_title_hint)
        tvConfirm.text = getString(R.string.send_review)
        flConfirm.setOnClickListener {
            // The description is read at click time, so the latest typed text is sent.
            remark = tvDesc.text.toString()
            // Checks run in order: title, then files, then nodes. The first that fails shows its
            // toast and stops the submit before loading is shown.
            if (titleText.isEmpty()) {
                showToast(getString(R.string.please_enter_review_title), ToastType.info)
                return@setOnClickListener
            }
            if (fileItems.isEmpty()) {
                showToast(getString(R.string.please_add_at_least_one_file_to_review), ToastType.info)
                return@setOnClickListener
            }
            if (nodeDefinitions.isEmpty()) {
                showToast(getString(R.string.please_add_at_least_one_node), ToastType.info)
                return@setOnClickListener
            }
            ReviewUtils.showLoading(this, pageName)
            // Copies nodeDefinitions so the head insert never changes the fragment-fed list. For
            // example, two chosen nodes give a three-item task list with the user's node at index
            // 0, and repeated clicks never pile up extra copies.
            val tasks = ArrayList<ReviewNodeDefinition>(nodeDefinitions)
            tasks.add(0, firstDefinitionNode)
            val request = ReviewSubmitRequest.Builder()
                    .name(titleText)
                    .description(remark)
                    .itemVersions(fileItems)
                    .tasks(tasks)
                    .visitors(contacts)
                    .build()
            operatorPresenter.initReview(request)
        }
        initDelegate()
        reviewerFragment.setListener(object : AddReviewerFragment.OnAddReviewerListener {
            override fun onReviewersChanged(definitions: List<ReviewNodeDefinition>) {
                // The fragment reports its whole current list, so the stored list is replaced
                // rather than appended to.
                nodeDefinitions.clear()
                nodeDefinitions.addAll(definitions)
                if (canSubmit()) {
                    setConfirmEnabled(true)
                } else {
                    setConfirmEnabled(false)
                }
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.reviewer_container, reviewerFragment).commit()
        visitorFragment.setListener(object : AddReviewVisitorFragment.OnVisitorSelectedChangedListener {
            override fun onVisitorsChanged(visitors: List<Contact>) {
                contacts.clear()
                contacts.addAll(visitors)
            }
        })
        supportFragmentManager.beginTransaction().replace(R.id.visitor_container, visitorFragment).commit()
        refreshFileList()
        // Created only after the fragments are attached, but still inside onCreate, so it exists
        // before any click or callback needs it.
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.registerView(pageName, this)

        // Sets the starting button state, which can already depend on files taken from the intent.
        if (canSubmit()) {
            setConfirmEnabled(true)
        } else {
            setConfirmEnabled(false)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same pageName key as registerView, so this page's registration is the one
        // removed.
        operatorPresenter.unregisterView(pageName)
    }


    override fun onBackPressed() {
        super.onBackPressed()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    override fun getPageName(): String {
        return ReviewInitActivity::class.java.simpleName
    }

    override fun initActionBar(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
                .title(getString(R.string.send_review))
                .backText(getString(R.string.cancel))
                .backClick(View.OnClickListener {
                    onBackPressed()
                })
        actionLayoutManager!!.applyParams(builder.build())
        return true
    }

    override fun canHandle(error: Throwable): Boolean {
        // Only the item_is_deleted network error is handled here. It hides the loading state and
        // passes a callback that leaves the page. Every other error goes to the parent handler.
        val excep = ExpectedExceptionHandler.getNetExceptionType(error);
        if (NetworkException.NetExcep.item_is_deleted == excep) {
            ReviewUtils.hideLoading(this, pageName)
            handleException(error) {
                onBackPressed()
            }
            return true
        }
        return super.canHandle(error)
    }

    override fun initDelegate() {
        val fileItemAdapter = ReviewFileItemDelegate(context!!, -1L, false)
        adapter.addDelegate(fileItemAdapter)
        fileItemAdapter.setOnCloseClickListener(ItemClickListener<ReviewFileItem> { _, model, _ ->
            fileItems.remove(model)
            refreshFileList()
            onFileItemsChanged(fileItems)
        })
        fileItemAdapter.setOnMoreClickListener(ItemClickListener<ReviewFileItem> { _, model, _ ->
            CybezoRedirector.openSimpleBrowser(this@ReviewInitActivity, model.convertToOriginFileItem(), false, null, null)
        })
    }

    /**
     * Called after file changes, including close clicks, to keep the confirm button in step with
     * canSubmit.
     */
    override fun onFileItemsChanged(items: ArrayList<ReviewFileItem>) {
        if (canSubmit()) {
            setConfirmEnabled(true)
        } else {
            setConfirmEnabled(false)
        }
    }

    override fun setApproveEnabled(success: Boolean) {
        // Reached through the presenter after a submit. It reports success, clears the loading
        // shown on submit and closes the page.
        showToast(getString(R.string.init_review_succesful), ToastType.info)
        ReviewUtils.hideLoading(this, pageName)
        onBackPressed()
    }

}
