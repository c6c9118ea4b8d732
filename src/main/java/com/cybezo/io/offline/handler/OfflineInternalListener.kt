package com.cybezo.io.offline.handler

import com.cybezo.model.transfer.NewOfflineRecord

interface OfflineInternalListener {
    fun onPreviewReady(record: NewOfflineRecord)
    fun onFailed(record: NewOfflineRecord, e: Exception)
    fun onPreviewGenerating(record: NewOfflineRecord, needGenerate: Boolean)
    fun onReadyForOffline(record: NewOfflineRecord)
    fun onDownloadUpdate(record: NewOfflineRecord, isPaused: Boolean)
    fun onSucceed(record: NewOfflineRecord)
    fun onEncryptUpdate(record: NewOfflineRecord, needUpdateProgressBar: Boolean)
    fun onWaitForNet(record: NewOfflineRecord)
}
