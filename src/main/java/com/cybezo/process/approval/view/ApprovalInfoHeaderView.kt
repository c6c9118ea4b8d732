package com.cybezo.process.approval.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

class ApprovalInfoHeaderView(private val context: Context, modelRepository: ApprovalModelRepository) : IApprovalInfoView, MixedListItemInterface {
    private var mixedListInterface: MixedListInterface? = null
    private var infoPresenter = ApprovalInfoPresenter(context as BasePageInterface, this)

    companion object {
        val tag = ApprovalInfoHeaderView::class.java.simpleName
    }

    init {
        infoPresenter.setModel(modelRepository.infoModel)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_approval_info_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, list: MutableList<Any>?) {
        holder as ViewHolder
        holder.bind(infoPresenter.approvalProcess!!)
    }


    override fun attachTo(listInterface: MixedListInterface?) {
        mixedListInterface = listInterface
    }

    override fun reload() {
        mixedListInterface?.finishItemLoading(this, true)
    }

    override fun showApprovalProcess(process: ApprovalProcess) {
        reload()
    }

    override fun getVisibleCount(): Int {
        return if (infoPresenter.approvalProcess == null) 0 else 1
    }

    override fun getItem(position: Int): Any {
        return infoPresenter.approvalProcess!!
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @field:ViewBind(R.id.ll_originator)
        private lateinit var llOriginator: View
        @field:ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView
        @field:ViewBind(R.id.tv_owner)
        private lateinit var tvOwner: TextView
        @field:ViewBind(R.id.tv_reviewer)
        private lateinit var tvReviewer: TextView
        @field:ViewBind(R.id.tv_serial_number)
        private lateinit var tvSerialNum: TextView
        @field:ViewBind(R.id.tv_status)
        private lateinit var tvStatus: TextView
        @field:ViewBind(R.id.tv_time)
        private lateinit var tvTime: TextView

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(approvalProcess: ApprovalProcess) {
            if (ApprovalUtils.isCurrentUser(approvalProcess.user as User)) {
                llOriginator.visibility = View.GONE
            } else {
                llOriginator.visibility = View.VISIBLE
                tvOwner.text = approvalProcess.user.name
            }
            tvName.text = approvalProcess.name
            ApprovalUtils.bindApprovalStatus(context, tvReviewer, tvStatus, approvalProcess)
            tvTime.text = TimeUtils.formatDateTime(approvalProcess.created * 1000)
            tvSerialNum.text = approvalProcess.serial_number.toString()
        }
    }
}
