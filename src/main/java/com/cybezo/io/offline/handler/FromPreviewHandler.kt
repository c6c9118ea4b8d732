package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.EncryptionBullet
import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.offline.rx.RxOffline
import com.cybezo.io.preview.PreviewUtils
import com.cybezo.io.preview.rx.RxPreview
import com.cybezo.model.preview.Representation
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.id.UrlPathIdGenerator

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FromPreviewHandler(manager: DownloadManager, record: NewOfflineRecord, listener: OfflineInternalListener) : OfflineHandler(record, listener) {
    private val preview: RxPreview = PreviewUtils.createPreview(record.fileItem, OfflineUtils.resolveCategory(record.fileItem), -1L, null)
    private val offline: RxOffline = RxOffline(manager)
    private val encryption: RxEncryption = RxEncryption()

    override fun start() {
        super.start()
        val fileItem = record.fileItem
        preview.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // only kind 3 carries the representation to download
                    when (it.kind) {
                        1 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.preview_generating
                            record.fileItem = fileItem
                            record.kind = OfflineUtils.resolveCategory(fileItem)
                            listener.onPreviewGenerating(record, true)
                        }
                        2 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.preview_generating
                            listener.onPreviewGenerating(record, false)
                        }
                        3 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.preview_generating
                            val payload = it.getPayload<Representation>()
                            record.offlineUrl = payload.download_url
                            return@filter true
                        }
                    }
                    return@filter false
                }
                .flatMap {
                    val targetPath = OfflineUtils.joinPath(OfflineUtils.cacheDir, OfflineUtils.buildFileName(fileItem, OfflineUtils.resolveCategory(fileItem)))
                    val requestUrl = it.getPayload<Representation>()
                    val config = DownloadConfig.Builder()
                            .withRange(if (record.current > 0) record.current else 0L, if (record.total > 0) record.total else 0L)
                            .withIdGenerator(UrlPathIdGenerator(requestUrl.download_url, targetPath))
                            .build()
                    offline.download(requestUrl.download_url, OfflineUtils.cacheDir, OfflineUtils.buildFileName(fileItem, OfflineUtils.resolveCategory(fileItem)), config)
                }.observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // only status 3 (download finished) goes on to encryption
                    when (it.status) {
                        1 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.download_update
                            record.current = it.doneSize
                            record.total = it.totalSize
                            record.fileSaveIn = OfflineUtils.getOfflinePath(record.fileItem, record.kind)
                            listener.onDownloadUpdate(record, false)
                        }
                        2 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.download_update
                            record.current = it.doneSize
                            record.total = it.totalSize
                            listener.onDownloadUpdate(record, it.isPaused)
                        }
                        3 -> {
                            if (isFinished()) return@filter false
                            record.state = OfflineState.download_update
                            return@filter true
                        }
                    }
                    return@filter false
                }
                .flatMap {
                    val path = OfflineUtils.joinPath(OfflineUtils.cacheDir, OfflineUtils.buildFileName(fileItem, OfflineUtils.resolveCategory(fileItem)))
                    encryption.encryptFile(path, fileItem.file_version_key)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EncryptionBullet> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(value: EncryptionBullet) {
                        updateEncryption(value)
                    }

                    private fun updateEncryption(value: EncryptionBullet) {
                        if (isFinished()) return
                        val progress = value.progress
                        if (progress < value.total) {
                            record.state = OfflineState.encrypt_update
                            record.encrypted = ((value.progress * 100) / value.total)
                            listener.onEncryptUpdate(record, progress <= 1)
                        } else {
                            record.state = OfflineState.succeed
                            record.fileSaveIn = value.path
                            record.finishedTime = System.currentTimeMillis()
                            listener.onSucceed(record)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (e is Exception && isNetworkError(e)) {
                            if (record.state != OfflineState.wait_for_net) {
                                record.state = OfflineState.wait_for_net
                                listener.onWaitForNet(record)
                            }
                        } else {
                            record.exception = e as Exception
                            record.state = OfflineState.failed
                            listener.onFailed(record, e as Exception)
                        }
                    }

                    override fun onComplete() {}
                })
    }

    override fun cancel() {
        super.cancel()
        preview.cancel()
        offline.cancel()
        encryption.release()
    }

    override fun pause() {
        super.pause()
        preview.cancel()
        offline.pause()
        encryption.release()
    }
}
