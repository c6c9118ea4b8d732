/*
 * Shows a review process as a single row inside a mixed list, giving the current review node and
 * the node before it, with their reviewers and status. The fragment builds no view of its own; a
 * host list attached through attachTo asks it for counts, item types and view holders. The process
 * comes from the arguments bundle and is replaced whenever the info presenter, taken from the
 * parent fragment, calls showProcess, which then asks the list to refresh this row. The fragment
 * stays registered with that presenter under its page tag from onAttach until onDetach.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.framework.BaseFragment
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewNodeInfo
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewAction
import com.cybezo.process.review.common.ReviewNodeType
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ReviewProcessInfoFragment : BaseFragment(), IReviewInfoView, MixedListItemInterface {

    private var process: ReviewProcess? = null
    private var mixedList: MixedListInterface? = null
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter
    private lateinit var infoPresenter: ReviewInfoPresenter

    companion object {
        /**
         * onCreate reads this same "process" key back, so arguments built here are what the
         * fragment falls back to.
         */
        fun createArguments(process: ReviewProcess): Bundle {
            val result = Bundle()
            result.putSerializable("process", process)
            return result
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws when the fragment
        // is attached.
        infoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        // onDetach unregisters with the same pageTag, so the presenter holds at most one entry for
        // this tag.
        infoPresenter.registerReviewInfoView(pageTag, this)
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // A process in saved state wins; otherwise the arguments are read, and they must be
            // set, for example through createArguments.
            process = savedInstanceState.getSerializable("process") as ReviewProcess? ?: arguments!!.getSerializable("process") as ReviewProcess?
        } else {
            process = arguments!!.getSerializable("process") as ReviewProcess?
        }
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.unregisterReviewInfoView(pageTag)
    }

    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View? {
        // Returns null because the row is drawn by the mixed list through onCreateViewHolder and
        // onBindViewHolder.
        return null
    }

    override fun showFeeds(feeds: List<ReviewFeed>, totalPage: Int, curPage: Int) {
        super<IReviewInfoView>.showFeeds(feeds, totalPage, curPage)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(activity!!).inflate(R.layout.layout_review_process_info, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: MutableList<Any>?) {
        // The process must be non-null here; getVisibleCount reports a row only when process is
        // non-null and valid.
        val process: ReviewProcess = process!!
        (holder as ReviewProcessInfoFragment.ViewHolder).bind(process)
    }

    override fun attachTo(viewInterface: MixedListInterface?) {
        mixedList = viewInterface
    }

    override fun reload() {
        // Tells the attached list that this item has finished loading, so it redraws the row;
        // before attachTo the safe call does nothing.
        mixedList?.finishItemLoading(this, true)
    }

    override fun showProcess(process: ReviewProcess) {
        this.process = process
        reload()
    }

    override fun getPageTag(): String {
        // Built from the class name, so every instance of this fragment registers under the same
        // tag.
        return ReviewProcessInfoFragment::class.java.simpleName
    }

    override fun getVisibleCount(): Int {
        // The field is copied into a local so the null check smart-casts. A non-null process with
        // is_valid true gives 1 row; anything else gives 0 and hides the row.
        val process = process
        return if (process != null && process.is_valid) {
            1
        } else 0
    }

    override fun getItem(position: Int): Any? {
        return process!!
    }

    override fun getItemCount(): Int {
        // Always 1, while getVisibleCount decides whether that row is shown.
        return 1
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(resId = R.id.ll_root)
        private lateinit var llRoot: View

        @ViewBind(resId = R.id.tv_current_status)
        private lateinit var tvCurrStatus: TextView

        @ViewBind(resId = R.id.tv_current)
        private lateinit var tvCurr: TextView

        @ViewBind(resId = R.id.tv_prev_status)
        private lateinit var tvPrevStatus: TextView

        @ViewBind(resId = R.id.tv_prev)
        private lateinit var tvPrev: TextView

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(reviewProcess: ReviewProcess) {
            val history = reviewProcess.review.process_definition_history
            val pair = ReviewUtils.getRecentReviewInfo(reviewProcess)
            // Without a return node, the previous node is the one before the current one in the history
            val prevNode = pair.return_review_info ?: history[history.indexOf(pair) - 1] as ReviewNodeInfo
            tvPrev.text = prevNode.definition_sort.toString()
            // The previous node's status reads as its reviewer names, a space, then the status
            // text for its node type and action. The current node shows only reviewer names.
            tvPrevStatus.text = ReviewUtils.buildReviewerNames(context!!, prevNode.review_users).append(" ").append(getStatusText(ReviewUtils.nodeTypeFromValue(prevNode.type), ReviewUtils.actionFromValue(prevNode.action))).toString()
            tvCurr.text = pair.definition_sort.toString()
            tvCurrStatus.text = ReviewUtils.buildReviewerNames(context!!, pair.review_users).toString()
            // Tapping the row opens this review process through the redirector presenter, using
            // the process passed to this bind call.
            llRoot.setOnClickListener {
                redirectorPresenter.startReviewProcess(baseActivity, reviewProcess)
            }
        }

        /**
         * Commit nodes only tell Untreated apart, as waiting for recommit, from any other action,
         * shown as init. Other node types map each action; since the when is used as an
         * expression, every ReviewAction value needs its own branch.
         */
        private fun getStatusText(nodeType: ReviewNodeType, action: ReviewAction): String {
            return if (nodeType == ReviewNodeType.Commit) {
                if (action == ReviewAction.Untreated) {
                    getString(R.string.waitting_for_recommit)
                } else {
                    getString(R.string.init)
                }
            } else {
                when (action) {
                    ReviewAction.Untreated -> getString(R.string.reviewing)
                    ReviewAction.Pass -> getString(R.string.agreed)
                    ReviewAction.Reject -> getString(R.string.reject)
                    ReviewAction.Back -> getString(R.string.back)
                }
            }
        }
    }
}
