package com.cybezo.process.collection.upload

import android.text.TextUtils

import com.cybezo.api.FileFolderApi
import com.cybezo.api.ProcessApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.DataTypes.CollectionUploadResponse
import com.cybezo.model.DataTypes.GetUploadPosResponse
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

import java.io.FileInputStream
import java.security.MessageDigest

internal class CollectionResumableUploadHandler(manager: UploadManager, record: CollectionUploadRecord, listener: CollectionUploadInternalListener) : CollectionUploadHandler(manager, record, listener) {

    private var fileSha1 = ""

    override fun start() {
        super.start()
        val observable = Observable.create<GetUploadPosResponse>(ObservableOnSubscribe { e ->
            try {
                e.onNext(NetEngine.request(FileFolderApi.getUploadStartPosition(record.uploadServer, record.uploadId, record.uploadToken, record.checksum)).fetch() as GetUploadPosResponse)
            } catch (e1: Exception) {
                e.onError(e1)
            }
        })
        observable.subscribeOn(Schedulers.io())
                .flatMap(Function<GetUploadPosResponse, Observable<*>> { response ->
                    val start_position = response.start_position
                    val toUrl = record.uploadServer + "/resumable_upload?upload_id=" + record.uploadId + "&upload_token=" + record.uploadToken + "&checksum=" + record.checksum + "&start_position=" + start_position
                    if (start_position <= 0) {
                        upload.upload(toUrl, record.fileSavePath, SystemHelper.getFileName(record.fileSavePath), UploadConfig.Builder().setOffset(start_position).setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId)).build())
                    } else {
                        // 续传时上传完成后再计算文件sha1
                        Observable.concat<Any>(upload.upload(toUrl, record.fileSavePath, SystemHelper.getFileName(record.fileSavePath), UploadConfig.Builder().setOffset(start_position).setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId)).build()), Observable.create(ObservableOnSubscribe { emitter ->
                            try {
                                emitter.onNext(computeFileSha1(record.fileSavePath))
                            } catch (e: Exception) {
                                emitter.onError(e)
                            } finally {
                                emitter.onComplete()
                            }
                        }))
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate { o ->
                    if (o is String) {
                        fileSha1 = o.toString()
                        return@Predicate record.current == record.total
                    } else {
                        val state = o as CollectionTaskState
                        when (state.type) {
                            1 -> {
                                record.current = if (record.current > 0) record.current else 0
                                record.state = UploadState.update
                                listener.notifyStateChanged(record, state.isFlag)
                                return@Predicate false
                            }
                            2 -> {
                                record.total = state.total
                                record.current = if (state.current > record.current) state.current else record.current
                                listener.notifyStateChanged(record, state.isFlag)
                                return@Predicate false
                            }
                            3 -> {
                                record.fileItem = JSON.parseObject(state.result, FileItem::class.java)
                                val item = record.fileItem
                                if (item != null) {
                                    if (item.id <= 0) {
                                        record.fileItem = null
                                    } else if (TextUtils.isEmpty(item.file_version_key)) {
                                        record.fileItem = null
                                    }
                                }
                                record.state = UploadState.update
                                listener.notifyStateChanged(record, state.isFlag)
                                return@Predicate !(TextUtils.isEmpty(fileSha1) && record.fileItem == null)
                            }
                        }
                        return@Predicate false
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(Function { response ->
                    Observable.create<FileItem>(ObservableOnSubscribe { e ->
                        try {
                            val item = record.fileItem
                            if (item != null) {
                                e.onNext(item)
                            } else {
                                e.onNext(NetEngine.request(FileFolderApi.finishResumableUpload(record.uploadServer, record.uploadId, record.uploadToken, record.checksum, fileSha1)).fetch() as FileItem)
                            }
                        } catch (e1: Exception) {
                            e.onError(e1)
                        }
                    })
                })
                .flatMap(Function { fileItem -> Observable.create<CollectionUploadResponse>(ObservableOnSubscribe { e ->
                    try {
                        record.fileItem = fileItem
                        val ls = LongArray(1)
                        ls[0] = fileItem.id
                        e.onNext(NetEngine.request(ProcessApi.addItemsToCollection(record.processId, ls, false)).fetch() as CollectionUploadResponse)
                    } catch (e1: Exception) {
                        e.onError(e1)
                    }
                }) }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CollectionUploadResponse> {

                    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                    }

                    override fun onNext(collectionUploadResponse: CollectionUploadResponse) {
                        onUploadSucceeded(collectionUploadResponse)
                    }

                    override fun onError(e: Throwable) {
                        if (e is Exception && isRetryableError(e)) {
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.notifyCompleted(record)
                            }
                        } else if (e is NetworkException && e.exceptionType == NetworkException.NetExcep.invalid_upload_token
                                || e is NetworkException && e.exceptionType == NetworkException.NetExcep.url_expired) {
                            record.clearResumable()
                            record.state = UploadState.failed
                            record.setException(e as Exception)
                            listener.notifyFailed(record, e)
                        } else {
                            record.state = UploadState.failed
                            record.setException(e as Exception)
                            listener.notifyFailed(record, e)
                        }
                    }

                    override fun onComplete() {

                    }

                    fun onUploadSucceeded(response: CollectionUploadResponse) {
                        record.state = UploadState.succeed
                        val item = response.process_items[0].item
                        record.fileItem = item as FileItem
                        record.finishedTime = System.currentTimeMillis()
                        listener.notifyPaused(record)
                    }
                })
    }

    override fun cancel() {
        super.cancel()
        upload.cancel()
    }

    override fun pause() {
        super.pause()
        upload.pause()
    }

    /**
     * 获取文件的sha1值
     */
    @Throws(Exception::class)
    private fun computeFileSha1(path: String): String {
        FileInputStream(path).use { inputStream ->
            val buffer = ByteArray(1024)
            var len = 0
            val sha1 = MessageDigest.getInstance("SHA-1")
            while (len != -1) {
                len = inputStream.read(buffer)
                if (len > 0) {
                    sha1.update(buffer, 0, len)
                }
            }
            val data = sha1.digest()
            return toHexString(data)
        }

    }

    private fun toHexString(b: ByteArray): String {
        var result = ""
        for (aB in b) {
            result += Integer.toString((aB.toInt() and 0xff) + 256, 16).substring(1)
        }
        return result.toLowerCase()
    }
}
