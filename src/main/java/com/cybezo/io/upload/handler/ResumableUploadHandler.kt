/*
 * Uploads a file in resumable fashion: it asks the upload server where to start, streams the file
 * from that offset through rxUpload and, when resuming, then computes a SHA-1 of the whole file.
 * One RxJava chain moves between IO and main threads. State events update the shared record and
 * notify the listener, and a final step either reuses the FileItem the server returned or calls
 * the finish endpoint with the SHA-1. Errors end as waiting for network, as failed with resumable
 * data cleared, or as plain failure.
 */
package com.cybezo.io.upload.handler

import android.text.TextUtils
import com.cybezo.api.FileFolderApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.io.upload.UploadIdGenerator
import com.cybezo.io.upload.rx.UploadTaskState
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.security.MessageDigest

class ResumableUploadHandler(
        manager: UploadManager,
        record: NewUploadRecord,
        listener: UploadInternalListener
) : UploadHandler(manager, record, listener) {
    /**
     * Holds the hex digest from the checksum step. It stays empty on the fresh-upload path because
     * no hash is computed there. It is read both by the state-3 filter and by the finish request.
     */
    private var fileSha1 = ""

    override fun start() {
        super.start()
        // Fetches the start position on an IO thread. Any exception goes to onError and skips the
        // upload entirely.
        Observable.create<DataTypes.GetUploadPosResponse> {
            try {
                it.onNext(NetEngine.request(
                        FileFolderApi.getUploadStartPosition(
                                record.uploadServer, record.uploadId,
                                record.uploadToken, record.checksum
                        )
                ).fetch())
            } catch (e: Exception) {
                it.onError(e)
            }
        }.subscribeOn(Schedulers.io())
                .flatMap {
                    val startPos = it.start_position
                    // The server's start position is repeated in the query, so the upload request
                    // states which byte it begins from.
                    val uploadUri = "${record.uploadServer}/resumable_upload?upload_id=${record.uploadId}&upload_token=${record.uploadToken}&checksum=${record.checksum}&start_position=$startPos"
                    // At zero or below, only the upload stream runs. With no hash, a state-3 event
                    // can pass the filter only if it carries a valid FileItem.
                    if (startPos <= 0L) {
                        rxUpload.upload(uploadUri, record.fileSavePath, UploadConfig.Builder().setOffset(startPos)
                                .setFileName(if (TextUtils.isEmpty(record.fileName)) SystemHelper.getFileName(record.fileSavePath) else record.fileName)
                                .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id)).build())
                    } else {
                        // concat subscribes to the hash source only after the upload stream
                        // completes, so the String always comes after every state event. For
                        // example, with a start of 4096 the bytes go from offset 4096, and then
                        // the whole file is hashed from byte 0.
                        Observable.concat(
                                rxUpload.upload(uploadUri, record.fileSavePath, UploadConfig.Builder().setOffset(startPos)
                                        .setFileName(if (TextUtils.isEmpty(record.fileName)) SystemHelper.getFileName(record.fileSavePath) else record.fileName)
                                        .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id)).build()),
                                Observable.create<String> {
                                    try {
                                        // Hashes the entire file, not just the part sent in this
                                        // session.
                                        it.onNext(computeFileSha1(record.fileSavePath))
                                    } catch (e: Exception) {
                                        it.onError(e)
                                    } finally {
                                        it.onComplete()
                                    }
                                }
                        ).subscribeOn(Schedulers.io())
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // Decides which events reach the finish step. State codes 1 and 2 and any
                    // unknown code return false; they only update the record.
                    if (it is UploadTaskState) {
                        when (it.state) {
                            1 -> {
                                // Once isFinished() is true, late events are dropped without
                                // touching the record or the listener.
                                if (isFinished()) {
                                    return@filter false
                                }
                                //如果上一次的断点大于本次的，使用上次的
                                record.current = if (record.current > 0) record.current else 0
                                record.state = UploadState.update
                                listener.onRecordProgress(record, it.isResumable)
                            }
                            2 -> {
                                if (isFinished()) {
                                    return@filter false
                                }
                                // Total comes from the event size. Current only grows, so a
                                // smaller offset from a retry never moves progress backwards.
                                record.total = it.getSize()
                                // keep the larger offset
                                record.current = if (it.offset > record.current) it.offset else record.current
                                listener.onRecordProgress(record, it.isResumable)
                            }
                            3 -> {
                                if (isFinished()) {
                                    return@filter false
                                }
                                // The server reply carried in errorMessage is parsed as the
                                // uploaded FileItem.
                                record.fileItem = JSON.parseObject(it.errorMessage, FileItem::class.java)
                                record.fileItem?.let {
                                    // The item is kept only when id > 0 and file_version_key is
                                    // non-empty. Otherwise it is nulled, which forces a finish
                                    // request later.
                                    if (it.id > 0) {
                                        //验证FileKey是否存在，不存在置空
                                        if (TextUtils.isEmpty(it.file_version_key)) {
                                            record.fileItem = null
                                        }
                                    } else {
                                        record.fileItem = null
                                    }
                                }
                                record.state = UploadState.update
                                listener.onRecordProgress(record, it.isResumable)
                                //有item或者有fileHash才传下去
                                return@filter !TextUtils.isEmpty(fileSha1) || record.fileItem != null
                            }
                        }
                    } else if (it is String) {
                        fileSha1 = it
                        // On the resume path, state 3 arrives while fileSha1 is still empty, so it
                        // passes only with a FileItem. The later String passes only without one,
                        // so at most one of them triggers the finish step. Example: with current
                        // 10000, total 10000 and fileItem null, the finish call is made with the
                        // hash.
                        return@filter record.current == record.total && record.fileItem == null
                    }
                    false
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // Emits the FileItem already parsed, if there is one. Otherwise it calls
                    // finishResumableUpload with fileSha1 and emits the server's item.
                    Observable.create<FileItem> { emitter ->
                        try {
                            record.fileItem?.let {
                                emitter.onNext(it)
                            } ?: let {
                                emitter.onNext(NetEngine.request(
                                        FileFolderApi.finishResumableUpload(
                                                record.uploadServer, record.uploadId,
                                                record.uploadToken, record.checksum, fileSha1
                                        )
                                ).fetch())
                            }
                        } catch (e: Exception) {
                            emitter.onError(e)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    override fun onNext(it: Any) {
                        // Only FileItem values reach here, because the preceding flatMap emits
                        // nothing else.
                        handleUploadedItem(it as FileItem)
                    }

                    private fun handleUploadedItem(fileItem: FileItem) {
                        //上传完成，重设状态
                        record.state = UploadState.succeed
                        record.fileItem = fileItem
                        fileItem.isNewInsert = true
                        record.finishedTime = System.currentTimeMillis()
                        listener.onRecordSucceeded(record)
                    }

                    override fun onError(e: Throwable) {
                        // Network errors set wait_for_net and notify only once, so repeated
                        // failures while offline do not notify again.
                        if (e is Exception && isNetworkError(e)) {
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.onRecordWaitingForNet(record)
                            }
                        } else if (e is NetworkException && (e.exceptionType == NetworkException.NetExcep.invalid_upload_token || e.exceptionType == NetworkException.NetExcep.url_expired)) {
                            // For invalid-token or expired-URL errors, the resumable data on the
                            // record is cleared before failing, unlike the general failure branch.
                            record.clearResumable()
                            record.state = UploadState.failed
                            record.exception = e
                            listener.onRecordFailed(record, e)
                        } else {
                            record.state = UploadState.failed
                            // Casts to Exception because record.exception holds that type.
                            record.exception = e as Exception
                            listener.onRecordFailed(record, e)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }

                })


    }

    override fun cancel() {
        super.cancel()
        // Stops the underlying transfer after the base class has updated its own state.
        rxUpload.cancel()
    }

    override fun pause() {
        super.pause()
        rxUpload.pause()
    }

    /**
     * Reads the file in 1024-byte chunks into a SHA-1 digest. The stream is closed in finally even
     * if a read throws.
     */
    private fun computeFileSha1(path: String): String {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(path)
            val buffer = ByteArray(1024)
            val computer = MessageDigest.getInstance("SHA-1")
            var length = 0
            // The loop ends when read returns -1. A zero-length read adds nothing to the digest.
            while (length != -1) {
                length = fis.read(buffer)
                if (length > 0)
                    computer.update(buffer, 0, length)
            }
            return toHexString(computer.digest())
        } finally {
            fis?.close()
        }
    }

    private fun toHexString(b: ByteArray): String {
        var result = ""
        for (i in b.indices) {
            // Adding 0x100 and dropping the first character gives two hex digits with a leading
            // zero. For example, byte 0x0A becomes 0x10A, then "10a", then "0a", and byte -1
            // becomes 0x1FF, then "1ff", then "ff".
            result += Integer.toString((b[i].toInt() and 0xff) + 0x100, 16).substring(1)
        }
        return result.toLowerCase()
    }
}
