package com.cybezo.process.approval.model

import com.cybezo.model.process.approval.ApprovalItem
import java.io.Serializable

interface IApprovalFileModel {

    fun getApprovalItems(): List<ApprovalItem>

    fun getSerializableItems(): List<Serializable>

    fun getItems(id: Long, callback: ICallback<List<Serializable>>)

    fun resetFiles()

    fun releaseFiles()
}
