package com.cybezo.io.upload.handler

import com.cybezo.model.transfer.NewUploadRecord

interface UploadInternalListener {
    /**
     * 记录有更新，通知外层
     */
    fun onRecordUpdated(record: NewUploadRecord)

    /**
     * 记录上传失败了，通知外层
     */
    fun onRecordFailed(record: NewUploadRecord, e : Exception)

    /**
     * 记录上传成功了，通知外层
     */
    fun onRecordSucceeded(record: NewUploadRecord)

    /**
     * 上传可以开始了，通知外层
     */
    fun onRecordReady(record: NewUploadRecord)

    /**
     * 上传进度更新，通知外层
     */
    fun onRecordProgress(record: NewUploadRecord, resumable : Boolean)

    /**
     * 等待网络环境变化，通知外层
     */
    fun onRecordWaitingForNet(record: NewUploadRecord)
}
