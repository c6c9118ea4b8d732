package com.cybezo.io.upload.handler

import com.cybezo.io.upload.rx.RxUpload
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.bravilia.transfermanager.upload.UploadManager
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

abstract class UploadHandler(
        manager: UploadManager,
        protected val record: NewUploadRecord,
        protected val listener: UploadInternalListener
){
    private val uploadManager = manager

    protected val rxUpload = RxUpload(uploadManager)

    open fun start() {
        record.state = UploadState.ready_for_upload
        listener.onRecordReady(record)
    }

    open fun cancel() {
        record.state = UploadState.canceled
    }

    open fun pause() {
        record.state = UploadState.paused
    }

    protected fun isNetworkError(e: Exception): Boolean {
        return e is ConnectException || e is UnknownHostException ||
                e is SocketException || e is SSLException ||
                e is NetworkException && e.exceptionType == NetworkException.NetExcep.exception_know_host
    }

    protected fun isFinished() = UploadState.isFinished(record.state)
}
