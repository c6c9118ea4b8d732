package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.bravilia.transfermanager.upload.UploadManager

import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

/**
 * Desction:通用上传操作接口
 *
 */
abstract internal class CollectionUploadHandler(private val manager: UploadManager, protected val record: CollectionUploadRecord, protected val listener: CollectionUploadInternalListener) {
    protected val upload: RxCollectionUpload

    init {
        this.upload = RxCollectionUpload(manager)
    }

    open fun start() {
        record.state = UploadState.ready_for_upload
        listener.notifyStarted(record)
    }

    open fun cancel() {
        record.state = UploadState.canceled
    }

    open fun pause() {
        record.state = UploadState.paused
    }

    /**
     * 可进行重试的异常
     */
    protected fun isRetryableError(e: Exception): Boolean {
        return e is ConnectException || e is UnknownHostException || e is SocketException || e is SSLException || e is NetworkException && e.exceptionType == NetworkException.NetExcep.exception_know_host
    }
}
