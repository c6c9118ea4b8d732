package com.cybezo.process.review

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.fragment.OwnerReviewInfoFragment
import com.cybezo.process.review.fragment.ReceiverReviewInfoFragment
import com.cybezo.process.review.fragment.VisitorReviewInfoFragment
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView

@Route(path = "/review/activity/ReviewInfoActivity")
class ReviewInfoActivity : BaseActionBarActivity(), IGetPresenter, IReviewInfoView {

    private var reviewId: Long = -1
    private var ownerFragment: OwnerReviewInfoFragment? = null
    private var receiverFragment: ReceiverReviewInfoFragment? = null
    private var visitorFragment: VisitorReviewInfoFragment? = null
    private lateinit var loading: View
    private lateinit var infoPresenter: ReviewInfoPresenter

    override fun getReviewOperatorPresenter(): ReviewOperatorPresenter {
        return ReviewOperatorPresenter(this)
    }

    override fun getReviewInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        infoPresenter = ReviewInfoPresenter(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_info)
        if (savedInstanceState == null) {
            reviewId = intent.getLongExtra("review_id", -1)
        } else {
            reviewId = savedInstanceState.getLong("review_id", -1)
        }
        loading = findViewById<View>(com.cybezo.base.R.id.loading)
        infoPresenter.registerReviewInfoView(pageName, this)
        loading.visibility = View.VISIBLE
        infoPresenter.loadReviewInfo(reviewId)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("review_id", reviewId)
    }

    override fun onDestroy() {
        super.onDestroy()
        infoPresenter.unregisterReviewInfoView(pageName)
    }

    override fun canHandle(error: Throwable): Boolean {
        val excep = ExpectedExceptionHandler.getNetExceptionType(error)
        when (excep) {
            NetworkException.NetExcep.item_is_deleted, NetworkException.NetExcep.resource_access_denied, NetworkException.NetExcep.process_review_access_deny -> {
                handleException(error, Runnable { onBackPressed() })
                return true
            }
            else -> {
                ReviewUtils.hideLoading(this, pageName)
                return super.canHandle(error)
            }
        }
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        val role = resolveRole(reviewProcess)
        when (role) {
            ownerRole -> {
                //我是分享者
                ownerFragment = supportFragmentManager.findFragmentByTag("ownerFragment") as OwnerReviewInfoFragment?
                ownerFragment?.let {
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    ownerFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, ownerFragment!!, "ownerFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                } ?: let {
                    ownerFragment = OwnerReviewInfoFragment()
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    ownerFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, ownerFragment!!, "ownerFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                }
            }
            receiverRole -> {
                receiverFragment = supportFragmentManager.findFragmentByTag("receiverFragment") as ReceiverReviewInfoFragment?
                receiverFragment?.let {
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    receiverFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, receiverFragment!!, "receiverFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                } ?: let {
                    receiverFragment = ReceiverReviewInfoFragment()
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    receiverFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, receiverFragment!!, "receiverFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                }
            }
            visitorRole -> {
                visitorFragment = supportFragmentManager.findFragmentByTag("visitorFragment") as VisitorReviewInfoFragment?
                visitorFragment?.let {
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    visitorFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, visitorFragment!!, "visitorFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                } ?: let {
                    visitorFragment = VisitorReviewInfoFragment()
                    val argument = Bundle()
                    argument.putSerializable("review", reviewProcess)
                    visitorFragment!!.arguments = argument
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.root, visitorFragment!!, "visitorFragment")
                            .commitNow()
                    actionLayoutManager.view.visibility = View.GONE
                }
            }
        }
        loading.visibility = View.GONE
    }

    // Decides which page variant the current user sees for this review
    private fun resolveRole(reviewProcess: ReviewProcess): String {
        val me = AppDataCache.getUserInfo()
        if (reviewProcess.user.id == me.id && !ReviewUtils.isCurrentUserReviewer(reviewProcess)) {
            return ownerRole
        }
        if (ReviewUtils.isUserInvolved(reviewProcess)) {
            return receiverRole
        }
        return visitorRole
    }

    override fun initActionBar(): Boolean {
        ActionLayoutManager.Params.builder().apply {
            title(getString(R.string.review_detail))
                    .backVisible(true)
        }.let {
            actionLayoutManager?.applyParams(it.build())
        }
        return true
    }

    override fun getPageName() = ReviewInfoActivity::class.java.simpleName

    companion object {
        private val ownerRole = "OWNER"
        private val receiverRole = "RECEIVER"
        private val visitorRole = "VISITOR"
    }

}
