package com.cybezo.process.approval.model

import com.cybezo.model.process.approval.ApprovalItem
import java.io.Serializable

interface IApprovalFileModel {

    val approvalItems: List<ApprovalItem>

    val serializableItems: List<Serializable>

    fun loadItems(id: Long, callback: ICallback<List<Serializable>>)

    fun resetFiles()

    fun releaseFiles()
}
