/*
 * Adapts the callback-based UploadManager to an RxJava Observable of CollectionTaskState for one
 * upload. Subscribing stores the emitter, starts the upload and keeps the returned task id so the
 * upload can be paused or cancelled. Start, progress and success callbacks emit states, and each
 * progress state carries a notify flag that is throttled by bytes and elapsed time. A failure ends
 * the stream with onError. The emitter, task id and progress baseline belong to the instance, so
 * one instance serves one upload at a time.
 */
package com.cybezo.process.collection.upload

import android.os.SystemClock
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.UploadManager
import com.bravilia.transfermanager.upload.task.IUploadTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.atomic.AtomicInteger

internal class RxCollectionUpload(private val uploadManager: UploadManager) : UploadListener {
    /**
     * These hold the throttling baseline: the elapsed-realtime milliseconds and the byte offset at
     * the last progress report that notified. Both reset to zero on success or failure.
     */
    private var lastTime = 0L
    private var lastBytes = 0L
    private var emitter: ObservableEmitter<CollectionTaskState>? = null
    /**
     * A value of -1 means no upload has started, so pause and cancel do nothing before
     * subscription.
     */
    private val taskId: AtomicInteger = AtomicInteger(-1)

    fun upload(url: String, filePath: String, fileName: String, config: UploadConfig): Observable<CollectionTaskState> {
        // Nothing runs until subscription, and each new subscription overwrites the stored emitter
        // and task id.
        val observable = Observable.create(ObservableOnSubscribe<CollectionTaskState> { emitter ->
            this.emitter = emitter
            val id = uploadManager.upload(url, filePath, this, config)
            this.taskId.set(id)
        })
        return observable
    }

    override fun onTaskStart(task: IUploadTask) {
        emitter?.onNext(CollectionTaskState.createState(task.url,
                task.offset,
                task.totalBytes,
                true,
                1))
    }

    override fun onTaskProgress(task: IUploadTask) {
        val currentTime = SystemClock.elapsedRealtime()
        val changedBytes = task.offset - lastBytes
        val timeChanged = currentTime - lastTime
        // For example, with the last report at 10000 ms and 0 bytes, a callback at 12500 ms and
        // 70000 bytes notifies because 70000 > 65536 and 2500 > 2000, and the baseline then moves.
        val shouldNotify = shouldNotify(changedBytes, timeChanged)
        if (shouldNotify) {
            lastTime = currentTime
            lastBytes = task.offset
        }
        // Every progress callback emits a state, and the flag only tells subscribers whether this
        // one passed the throttle.
        emitter?.onNext(CollectionTaskState.createState(task.url,
                task.offset,
                task.totalBytes,
                shouldNotify,
                2))
    }

    override fun onTaskSuccess(task: IUploadTask, response: String) {
        lastTime = 0L
        lastBytes = 0L
        emitter?.onNext(CollectionTaskState.createResultState(task.url,
                task.offset,
                task.totalBytes,
                true,
                response))
    }

    override fun onTaskFailed(task: IUploadTask, e: Exception) {
        lastTime = 0L
        lastBytes = 0L
        // onError terminates the stream, so no further states reach this subscriber.
        emitter?.onError(e)
    }

    fun cancel() {
        val id = taskId.get()
        if (id != -1) {
            uploadManager.cancel(id)
        }
    }

    fun pause() {
        val id = taskId.get()
        if (id != -1) {
            uploadManager.pause(id)
        }
    }

    private companion object {
        // Progress is only reported after more than 64 KiB and more than 2 s since the last report
        fun shouldNotify(changedSize: Long, time: Long): Boolean {
            return changedSize > 64 * 1024 && time > 2000L
        }
    }
}
