package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.EncryptionBullet
import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.offline.rx.RxOffline
import com.cybezo.io.offline.rx.TaskState
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadManager
import com.bravilia.transfermanager.id.UrlPathIdGenerator
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Downloads the offline file and then encrypts it.
 */
class FromOfflineHandler(manager: DownloadManager, record: NewOfflineRecord, listener: OfflineInternalListener) :
        OfflineHandler(record, listener) {

    private val offline = RxOffline(manager)
    private val encryption = RxEncryption()

    override fun start() {
        super.start()

        val file = record.fileItem
        val path = OfflineUtils.joinPath(
                OfflineUtils.cacheDir,
                OfflineUtils.buildFileName(file, OfflineUtils.resolveCategory(file))
        )

        val offlineUrl = record.offlineUrl
        val offlineDir = OfflineUtils.cacheDir
        val offlineFileName = OfflineUtils.buildFileName(file, OfflineUtils.resolveCategory(file))
        val downloadConfig = DownloadConfig.Builder()
                .withRange(if (record.current > 0) record.current else 0,
                        if (record.total > 0) record.total else 0)
                .withIdGenerator(UrlPathIdGenerator(record.offlineUrl, path))
                .build()

        offline.download(offlineUrl, offlineDir, offlineFileName, downloadConfig)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(object : Predicate<TaskState> {
                    override fun test(state: TaskState): Boolean {
                        when (state.status) {
                            1 -> {
                                if (isFinished()) return false
                                record.state = OfflineState.download_update
                                record.current = state.doneSize
                                record.total = state.totalSize
                                record.fileSaveIn = OfflineUtils.getOfflinePath(record.fileItem, record.kind)
                                listener.onDownloadUpdate(record, false)
                                return false
                            }
                            2 -> {
                                if (isFinished()) return false
                                record.state = OfflineState.download_update
                                record.current = state.doneSize
                                record.total = state.totalSize
                                listener.onDownloadUpdate(record, state.isPaused())
                                return false
                            }
                            3 -> {
                                if (isFinished()) return false
                                record.state = OfflineState.download_update
                                return true
                            }
                            else -> {
                                return false
                            }
                        }
                    }
                })
                .flatMap(object : Function<TaskState, Observable<EncryptionBullet>> {
                    override fun apply(o: TaskState): Observable<EncryptionBullet> {
                        return encryptTask(o)
                    }

                    private fun encryptTask(state: TaskState): Observable<EncryptionBullet> {
                        return encryption.encryptFile(path, file.file_version_key)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EncryptionBullet> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: EncryptionBullet) {
                        onEncryptionBullet(t)
                    }

                    override fun onError(exception: Throwable) {
                        if (exception is Exception && isNetworkError(exception)) {
                            if (record.state != OfflineState.wait_for_net) {
                                record.state = OfflineState.wait_for_net
                                listener.onWaitForNet(record)
                            }
                        } else {
                            val exception = exception as Exception
                            record.exception = exception
                            record.state = OfflineState.failed
                            listener.onFailed(record, exception)
                        }
                    }

                    override fun onComplete() {
                    }


                    private fun onEncryptionBullet(t: EncryptionBullet) {
                        if (isFinished()) return
                        val percent = t.progress
                        if (percent < t.total) {
                            record.state = OfflineState.encrypt_update
                            record.encrypted = t.progress * 100 / t.total
                            listener.onEncryptUpdate(record, percent <= 1)
                        } else {
                            record.state = OfflineState.succeed
                            record.fileSaveIn = t.path
                            record.finishedTime = System.currentTimeMillis()
                            listener.onSucceed(record)
                        }
                    }
                })
    }

    override fun cancel() {
        super.cancel()
        offline.cancel()
        encryption.release()
    }

    override fun pause() {
        super.pause()
        offline.pause()
        encryption.release()
    }

}
