/*
 * Polls the server's zip file-list status on an IO thread and turns each reply into a preview
 * bullet until extraction finishes, a request throws, or cancel is called. The Builder sets the
 * item, version, sequence and category before observe is subscribed. Statuses not_started and
 * started emit code 1, extract_completed emits code 3 and stops, and any other status emits code 2
 * and keeps polling.
 */
package com.cybezo.io.preview.rx

import com.cybezo.api.ZipFileApi
import com.cybezo.io.preview.PreviewBullet
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.PreviewType
import com.cybezo.model.preview.ZipRepretationStatus
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

/**
 * Zip类型预览逻辑
 */
open class RxZipPreview: RxPreview {

    private var fileItem: FileItem? = null
    private var fileVersion: DataTypes.FileVersion? = null
    private var category: PreviewType.Category? = null
    private var sequence: Long = 0
    /**
     * Volatile so that cancel from another thread is seen by the loop, which checks it only once
     * per pass, so a request already in flight still finishes.
     */
    @Volatile
    private var stopped = false

    override fun observe(): Observable<PreviewBullet> {
        return Observable.create<PreviewBullet> { e ->
            pollFileList(e)
        }.subscribeOn(Schedulers.io())
    }

    // Polls the zip extraction status until it completes, fails or is cancelled
    fun pollFileList(emitter: ObservableEmitter<PreviewBullet>?) {
        var attempt = 0
        while (!stopped) {
            // The first request goes out with attempt 1.
            attempt++
            try {
                // A missing version or item is sent as id 0.
                val fileVersionId = fileVersion?.id ?: 0
                val id = fileItem?.id ?: 0
                val codeTask = ZipFileApi.buildFileList(id, fileVersionId,
                        sequence, 0, 1, attempt)
                val response = NetEngine.request(codeTask).fetch() as DataTypes.ZipFileListResponse?
                if (response != null && response.success) {
                    if (response.status == ZipRepretationStatus.not_started.name
                            || response.status == ZipRepretationStatus.started.name) {
                        emitter?.onNext(PreviewBullet.create(1, response))
                    } else if (response.status == ZipRepretationStatus.extract_completed.name) {
                        emitter?.onNext(PreviewBullet.create(3, response))
                        break
                    } else {
                        emitter?.onNext(PreviewBullet.create(2, response))
                    }
                }
                // An interrupt during this sleep throws, so it ends the loop through the catch
                // below.
                Thread.sleep(250)
            } catch (excep: Exception) {
                // The error is passed on only while the subscriber is still attached, but the loop
                // stops either way.
                if (emitter?.isDisposed != true) {
                    emitter?.onError(excep)
                }
                break
            }
        }
    }

    override fun cancel() {
        stopped = true
    }

    open class Builder{

        /**
         * Every with-call and build work on this one instance, so calls made after build still
         * change the returned object.
         */
        private val zipPreview: RxZipPreview = RxZipPreview()

        fun withFileItem(fileItem: FileItem?): Builder {
            zipPreview.fileItem = fileItem
            return this
        }

        fun withFileVersion(fileVersion: DataTypes.FileVersion?): Builder{
            zipPreview.fileVersion = fileVersion
            return this
        }

        fun withSequence(sequence: Long): Builder {
            zipPreview.sequence = sequence
            return this
        }

        fun withCategory(kind: PreviewType.Category): Builder{
            zipPreview.category = kind
            return this
        }

        fun build(): RxZipPreview {
            return zipPreview
        }

    }
}
