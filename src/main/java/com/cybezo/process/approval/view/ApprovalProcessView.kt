package com.cybezo.process.approval.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ApprovalProcessView(private val context: Context, modelRepository: ApprovalModelRepository) : IApprovalInfoView, MixedListItemInterface {
    private val infoPresenter: ApprovalInfoPresenter = ApprovalInfoPresenter(context as BasePageInterface, this)
    private val redirectorPresenter: ApprovalRedirectorPresenter = ApprovalRedirectorPresenter()

    private var mixedList: MixedListInterface? = null

    init {
        infoPresenter.setModel(modelRepository.infoModel)
    }

    override fun getVisibleCount(): Int = if (infoPresenter.approvalProcess == null) 0 else 1

    override fun getItem(position: Int): Any {
        return infoPresenter.approvalProcess!!
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_approval_process, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int, diffPayload: List<Any>?) {
        val holder = viewHolder as ViewHolder
        val process = infoPresenter.approvalProcess

        holder.bindProcess(process!!)
    }

    override fun attachTo(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    public override fun reload() {
        mixedList?.finishItemLoading(this, true)
    }

    override fun showApprovalProcess(process: ApprovalProcess) {
        reload()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @ViewBind(id = R.id.ll_root)
        private lateinit var llRoot: View
        @ViewBind(id = R.id.tv_current)
        private lateinit var tvCurr: TextView
        @ViewBind(id = R.id.tv_current_status)
        private lateinit var tvCurrStatus: TextView
        @ViewBind(id = R.id.tv_prev)
        private lateinit var tvPrev: TextView
        @ViewBind(id = R.id.tv_prev_status)
        private lateinit var tvPrevStatus: TextView

        init {
            ViewBinder.bind(this, itemView)

            llRoot.setOnClickListener {
                redirectorPresenter.openApprovalProcess(context, infoPresenter.approvalProcess!!)
            }
        }

        fun bindProcess(approvalProcess: ApprovalProcess) {
            val prev = approvalProcess.review.process_definition_history[0]
            val curr = approvalProcess.review.process_definition_history[1]

            tvPrev.text = prev.definition_sort.toString()
            val prevUsers = prev.review_users
            val sb1 = ApprovalUtils.buildReviewerNames(context, prevUsers)
                .append(" ")
                .append(context.getString(R.string.init))
            tvPrevStatus.text = sb1.toString()

            tvCurr.text = curr.definition_sort.toString()
            val currUsers = curr.review_users
            val sb2 = ApprovalUtils.buildReviewerNames(context, currUsers)
            tvCurrStatus.text = sb2.toString()
        }
    }

    companion object {
        val TAG = "ApprovalProcessView"
    }
}
