package com.cybezo.process.approval.view

import com.cybezo.model.process.approval.ApprovalProcess

interface IApprovalInfoView {

    fun showApprovalProcess(process: ApprovalProcess) {}

    fun updateApprovalProcess(process: ApprovalProcess) {}

    fun onMoved(result: Boolean) {}

    fun onCopied(result: Boolean) {}
}
