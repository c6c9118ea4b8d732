package com.cybezo.io.offline.handler

import com.cybezo.io.encryption.EncryptionBullet
import com.cybezo.io.encryption.RxEncryption
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FromEncryptHandler(record: NewOfflineRecord, listener: OfflineInternalListener) :
        OfflineHandler(record, listener) {

    private var encryption = RxEncryption()

    override fun start() {
        super.start()

        val file = record.fileItem
        val path = OfflineUtils.joinPath(
                OfflineUtils.cacheDir,
                OfflineUtils.buildFileName(file, OfflineUtils.resolveCategory(file))
        )

        encryption.encryptFile(path, file.file_version_key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<EncryptionBullet> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: EncryptionBullet) {
                        updateEncryption(t)
                    }

                    override fun onError(e: Throwable) {
                        val exception = e as Exception
                        record.exception = exception
                        record.state = OfflineState.failed
                        listener.onFailed(record, exception)
                    }

                    override fun onComplete() {
                    }

                    fun updateEncryption(encryptionBullet: EncryptionBullet) {
                        if (isFinished()) return
                        val percent = encryptionBullet.progress
                        if (percent < encryptionBullet.total) {
                            record.state = OfflineState.encrypt_update
                            record.encrypted = encryptionBullet.progress * 100 / encryptionBullet.total
                            listener.onEncryptUpdate(record, percent <= 1)
                        } else {
                            record.state = OfflineState.succeed
                            record.fileSaveIn = encryptionBullet.path
                            record.finishedTime = System.currentTimeMillis()
                            listener.onSucceed(record)
                        }
                    }
                })
    }

    override fun cancel() {
        super.cancel()
        encryption.release()
    }

    override fun pause() {
        super.pause()
        encryption.release()
    }

}
