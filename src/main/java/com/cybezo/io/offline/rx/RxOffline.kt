package com.cybezo.io.offline.rx

import android.os.SystemClock
import com.cybezo.io.offline.exception.OfflineException
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadListener
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.download.task.IDownloadTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.atomic.AtomicInteger

class RxOffline constructor(private val downloadManager: DownloadManager) : DownloadListener {
    @Volatile
    private var stopped: Boolean = false
    private var emitter: ObservableEmitter<TaskState>? = null
    private val taskId = AtomicInteger(-1)

    /**
     * 上次下载字节数
     */
    private var lastProgressBytes: Long = 0
    /**
     * 上次更新时间
     */
    private var lastUpdateTime: Long = 0

    fun download(url: String, targetPath: String, targetName: String, config: DownloadConfig): Observable<TaskState> {
        return Observable.create {
            emitter = it
            if (stopped) {
                emitter?.onComplete()
            } else {
                val id = downloadManager.download(url, targetPath, targetName, this, config)
                taskId.set(id)
            }
        }
    }

    fun pause() {
        stopped = true
        val id = taskId.get()
        if (id != -1) {
            downloadManager.pause(id)
        }
    }

    fun cancel() {
        stopped = true
        val id = taskId.get()
        if (id != -1) {
            downloadManager.cancel(id)
        }
    }

    override fun onTaskStarted(task: IDownloadTask) {
        if (stopped) {
            emitter?.onComplete()
            return
        }

        val state = TaskState.create(task.fileId,
                task.downloadSize,
                task.totalSize,
                true,
                1)
        emitter?.onNext(state)
    }

    override fun onTaskPaused(task: IDownloadTask) {
        if (stopped) {
            emitter?.onComplete()
            return
        }

        val now = SystemClock.elapsedRealtime()
        val read = task.downloadSize - lastProgressBytes
        val allowUpdate = shouldReport(read, now - lastUpdateTime)
        if (allowUpdate) {
            lastUpdateTime = now
            lastProgressBytes = task.downloadSize
        }
        val state = TaskState.create(task.fileId,
                task.downloadSize,
                task.totalSize,
                allowUpdate,
                2)
        emitter?.onNext(state)
    }

    override fun onTaskCompleted(task: IDownloadTask) {
        val state = TaskState.create(task.fileId,
                task.downloadSize,
                task.totalSize,
                true,
                3)
        emitter?.onNext(state)
        emitter?.onComplete()

        lastProgressBytes = 0
        lastUpdateTime = 0
    }

    override fun onTaskFailed(task: IDownloadTask, e: Exception) {
        emitter?.onError(OfflineException(e))
        emitter?.onComplete()

        lastProgressBytes = 0
        lastUpdateTime = 0
    }

    /**
     * 是否应该出发更新
     * @step 每下载64K update一次
     * @waitTime 每2秒update一次
     */
    private fun shouldReport(bytes: Long, elapsed: Long): Boolean {
        return bytes > 64 * 1024 && elapsed > 2000
    }
}
