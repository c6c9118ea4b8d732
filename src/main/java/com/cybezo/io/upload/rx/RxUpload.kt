package com.cybezo.io.upload.rx

import android.os.SystemClock
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.UploadManager
import com.bravilia.transfermanager.upload.task.IUploadTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.atomic.AtomicInteger

/**
 * 相当于[com.bravilia.transfermanager.upload.UploadManager.upload]的一次包裹
 */
class RxUpload(private val manager: UploadManager) : UploadListener {
    @Volatile
    private var cancelled: Boolean = false

    private val taskId = AtomicInteger(-1)
    private var emitter: ObservableEmitter<UploadTaskState>? = null
    private var lastReportTime: Long = 0
    private var lastProgress: Long = 0

    fun upload(url: String, filePath: String, config: UploadConfig): Observable<UploadTaskState> {
        return Observable.create(ObservableOnSubscribe<UploadTaskState> { subscriber ->
            emitter = subscriber
            if (cancelled) {
                emitter?.onComplete()
            } else {
                val index = manager.upload(url, filePath, this, config)
                taskId.set(index)
            }
        })
    }

    override fun onTaskStart(task: IUploadTask) {
        if (cancelled) {
            emitter?.onComplete()
            return
        }
        emitter?.onNext(UploadTaskState.createTaskState(task.fileName, task.offset, task.totalBytes, true, 1))
    }

    // lastReportTime保存的总是最新且已经上报的数据
    override fun onTaskProgress(task: IUploadTask) {
        if (cancelled) {
            emitter?.onComplete()
            return
        }
        val now = SystemClock.elapsedRealtime()
        val byteDiff = task.offset - lastProgress
        val timeDiff = now - lastReportTime

        val shouldReport = shouldReport(byteDiff, timeDiff)
        if (shouldReport) {
            lastReportTime = now // save report time
            lastProgress = task.offset
        }
        emitter?.onNext(UploadTaskState.createTaskState(task.fileName, task.offset, task.totalBytes, shouldReport, 2))
    }

    override fun onTaskSuccess(task: IUploadTask, response: String) {
        lastProgress = 0
        lastReportTime = 0
        emitter?.onNext(UploadTaskState.createSuccessState(task.fileName, task.offset, task.totalBytes, true, response))
    }

    override fun onTaskFailed(task: IUploadTask, e: Exception) {
        lastProgress = 0
        lastReportTime = 0
        emitter?.onError(e)
    }

    fun cancel() {
        cancelled = true
        val index = taskId.get()
        if (index != -1) {
            manager.cancel(index)
        }
    }

    fun pause() {
        cancelled = true
        val index = taskId.get()
        if (index != -1) {
            manager.pause(index)
        }
    }

    private companion object {

        // Progress is only reported after more than 64 KiB and more than 2 s since the last report
        private const val MIN_REPORT_BYTES = 65536L
        private const val MIN_REPORT_TIME = 2000L

        /**
         * return true as denote that should report
         */
        fun shouldReport(bytesDelta: Long, timeDelta: Long): Boolean {
            return bytesDelta > MIN_REPORT_BYTES && timeDelta > MIN_REPORT_TIME
        }
    }
}
