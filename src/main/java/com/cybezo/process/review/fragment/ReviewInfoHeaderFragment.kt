/*
 * Shows the header of one review process (name, status, description, owner, creation time and
 * serial number) as a single item inside a mixed list, and never builds a fragment view of its
 * own. On attach it takes both presenters from the parent fragment and registers itself under its
 * page tag; on detach it unregisters from both. The process and owner flag come from the arguments
 * made by createArguments, or from saved state, and are saved again in onSaveInstanceState. When a
 * presenter pushes a new process, the fragment stores it and asks the attached list to finish
 * loading this item.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface
import com.cybezo.widget.view.ExpandableTextView

class ReviewInfoHeaderFragment : BaseFragment(), IReviewInfoView, IReviewOperatorView, MixedListItemInterface {
    override fun getPageTag(): String = ReviewInfoHeaderFragment::class.java.simpleName

    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private var mixedList: MixedListInterface? = null
    private var process: ReviewProcess? = null
    private var isOwner = false

    override fun getItemCount(): Int = 1

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws. Registration uses
        // pageTag, and onDetach removes the same tag.
        infoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        infoPresenter.registerReviewInfoView(pageTag, this)
        operatorPresenter = (parentFragment as IGetPresenter).getReviewOperatorPresenter()
        operatorPresenter.registerView(pageTag, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is read before the arguments, so a recreated fragment keeps a process that a
        // presenter replaced, not the one it was created with. Both branches cast to a non-null
        // ReviewProcess, so a missing "process" value throws here.
        if (savedInstanceState != null) {
            process = savedInstanceState.getSerializable("process") as ReviewProcess
            isOwner = savedInstanceState.getBoolean("isOwner")
        } else {
            isOwner = arguments!!.getBoolean("isOwner", false)
            process = arguments!!.getSerializable("process") as ReviewProcess
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate and written by createArguments.
        outState.putSerializable("process", process)
        outState.putBoolean("isOwner", isOwner)
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.unregisterReviewInfoView(pageTag)
        operatorPresenter.unregisterView(pageTag)
    }

    /**
     * The stored process is replaced only when update is true; a call with false changes nothing.
     */
    override fun showProcess(update: Boolean, reviewProcess: ReviewProcess) {
        if (update) {
            process = reviewProcess
            this.reload()
        }
    }

    /**
     * Returns null because the content is built by the list through onCreateViewHolder.
     */
    protected override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_info_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, payloads: List<Any>?) {
        val viewHolder = holder as ViewHolder
        // After onCreate, process is never null: both sources cast to a non-null ReviewProcess,
        // and both showProcess overloads assign only non-null values.
        viewHolder.bind(process!!)
    }

    override fun attachTo(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    /**
     * Does nothing until attachTo has supplied a list; otherwise it reports this item to that list
     * through finishItemLoading.
     */
    override fun reload() {
        if (mixedList != null) {
            mixedList!!.finishItemLoading(this, true)
        }
    }

    override fun showVisitors(update: Boolean, visitors: ArrayList<Contact>) {
        // These overrides forward to the default bodies of IReviewOperatorView or IReviewInfoView
        // and add no behaviour. super<...> names the interface whose default body is called.
        super<IReviewOperatorView>.showVisitors(update, visitors)
    }

    override fun showFeeds(feeds: List<ReviewFeed>, start: Int, count: Int) {
        super<IReviewInfoView>.showFeeds(feeds, start, count)
    }

    /**
     * Unlike the two-argument overload, this one always replaces the process and reloads.
     */
    override fun showProcess(reviewProcess: ReviewProcess) {
        process = reviewProcess
        this.reload()
    }

    override fun setFinishEnabled(isEnabled: Boolean) {
        super<IReviewOperatorView>.setFinishEnabled(isEnabled)
    }

    override fun setCancelEnabled(isEnabled: Boolean) {
        super<IReviewOperatorView>.setCancelEnabled(isEnabled)
    }

    override fun setTransferEnabled(isEnabled: Boolean) {
        super<IReviewOperatorView>.setTransferEnabled(isEnabled)
    }

    /**
     * The list sees no rows while process is null and one row after it is set, even though
     * getItemCount always reports 1.
     */
    override fun getVisibleCount(): Int = if (process == null) 0 else 1

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getItem(position: Int): Any? {
        return process!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setApproveEnabled(isEnabled: Boolean) {
        super<IReviewOperatorView>.setApproveEnabled(isEnabled)
    }

    override fun setCommentEnabled(isEnabled: Boolean) {
        super<IReviewOperatorView>.setCommentEnabled(isEnabled)
    }

    /**
     * Holds the views of the single header row. It is inner so that bind can read the fragment's
     * isOwner and context.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /*tv_desc*/
        @ViewBind(R.id.tv_desc)
        private lateinit var tvDesc: ExpandableTextView
        /*tv_name*/
        @ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView
        /*tv_owner*/
        @ViewBind(R.id.tv_owner)
        private lateinit var tvOwner: TextView
        @ViewBind(R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView
        @ViewBind(R.id.tv_status)
        private lateinit var tvStatus: TextView
        /*tv_serial_number*/
        @ViewBind(R.id.tv_serial_number)
        private lateinit var tvSerialNum: TextView
        /*tv_time*/
        @ViewBind(R.id.tv_time)
        private lateinit var tvTime: TextView

        @ViewBind(R.id.ll_originator)
        private lateinit var llOriginator: View

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(reviewProcess: ReviewProcess) {
            tvName.text = reviewProcess.name
            ReviewUtils.bindStatus(context!!, tvReviewer, tvStatus, reviewProcess)
            // Owners get an enabled description and a hidden originator row; everyone else gets a
            // disabled description and a visible originator row.
            if (!isOwner) {
                tvDesc.disable()
            } else {
                tvDesc.enable()
            }
            if (isOwner) {
                llOriginator.visibility = View.GONE
            } else {
                llOriginator.visibility = View.VISIBLE
            }
            tvDesc.setText(reviewProcess.description)
            val user = reviewProcess.user
            tvOwner.text = user.name
            // created is multiplied by 1000 before formatting, so it is treated as seconds; for
            // example, 1500000000 becomes 1500000000000 milliseconds.
            tvTime.text = TimeUtils.formatDateTime(reviewProcess.created * 1000)
            tvSerialNum.text = reviewProcess.serial_number
        }
    }

    companion object {

        /**
         * Builds the Bundle that onCreate reads when there is no saved state. Its keys must stay
         * in step with onCreate and onSaveInstanceState.
         */
        fun createArguments(isOwner: Boolean, reviewProcess: ReviewProcess): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isOwner", isOwner)
            bundle.putSerializable("process", reviewProcess)
            return bundle
        }
    }
}
