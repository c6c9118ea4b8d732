/*
 * Uploads one file straight to a collection and then adds it as a collection item, updating the
 * shared CollectionUploadRecord and notifying the listener as it goes. A pre-upload request gives
 * the target URL or resumable upload credentials. The file then streams through the inherited
 * upload helper, and progress events update the record on the main thread. Only the finished event
 * carries the parsed FileItem on to the commit request, whose result or error sets the final
 * record state.
 */
package com.cybezo.process.collection.upload

import android.text.TextUtils
import com.cybezo.api.ProcessApi
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.json.JSON
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Description 征集直传上传任务
 */
internal class CollectionDirectUploadHandler(manager: UploadManager, record: CollectionUploadRecord, listener: CollectionUploadInternalListener) : CollectionUploadHandler(manager, record, listener) {

    override fun start() {
        super.start()
        //1.预请求获取上传地址并上传文件
        //2.上传成功后提交上传
        //3.处理提交结果
        Observable
                .create<DataTypes.PreUploadResponse> { it ->
                    try {
                        // File.length() returns 0 for a missing file, so the pre-upload call still
                        // runs and reports a size of 0.
                        val dataLength = File(record.fileSavePath).length()
                        val response = NetEngine.request(ProcessApi.preUpload(record.processId, dataLength)).fetch() as DataTypes.PreUploadResponse
                        it.onNext(response)
                    } catch (e: Exception) {
                        it.onError(e)
                    }
                }
                .subscribeOn(Schedulers.io())
                .flatMap {
                    record.url = it.upload_url
                    // When upload_server is empty, the server, token, id and checksum already on
                    // the record stay unchanged and are reused below.
                    if (!TextUtils.isEmpty(it.upload_server)) {
                        record.uploadServer = it.upload_server
                        record.uploadToken = it.upload_token
                        record.uploadId = it.upload_id
                        record.checksum = it.checksum
                    }
                    // Without a direct upload_url, a resumable URL is built from the record's
                    // fields and always starts at position 0.
                    val url = if (TextUtils.isEmpty(it.upload_url))
                        "${record.uploadServer}/resumable_upload?upload_id=${record.uploadId}&upload_token=${record.uploadToken}&checksum=${record.checksum}&start_position=0"
                    else it.upload_url
                    // The id generator is keyed by file path and process id. The returned stream
                    // emits typed events that the filter below reads.
                    this@CollectionDirectUploadHandler.upload.upload(
                            url,
                            record.fileSavePath,
                            SystemHelper.getFileName(record.fileSavePath),
                            UploadConfig.Builder().setIdGenerator(CollectionUploadIdGenerator(record.fileSavePath, record.processId)).build())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .filter({
                    // Type 1 resets progress, type 2 copies total and current, and type 3 parses
                    // the result into a FileItem. Only type 3 passes the filter, so the commit
                    // step runs once per finished upload. Any other type is dropped.
                    when (it.type) {
                        1 -> {
                            record.current = 0
                            record.state = UploadState.update
                            listener.notifyStateChanged(record, it.isFlag)
                        }
                        2 -> {
                            record.total = it.total
                            record.current = it.current
                            listener.notifyStateChanged(record, it.isFlag)
                        }
                        3 -> {
                            record.fileItem = JSON.parseObject(it.result, FileItem::class.java)
                            record.state = UploadState.update
                            listener.notifyStateChanged(record, it.isFlag)
                            return@filter true
                        }
                    }
                    false
                })
                .observeOn(Schedulers.io())
                .flatMap {
                    Observable.create<DataTypes.CollectionUploadResponse> { it ->
                        try {
                            // Relies on fileItem having been set by the type 3 branch, and commits
                            // just that one item id.
                            val siids = longArrayOf(record.fileItem.id)
                            val data = NetEngine.request(ProcessApi.addItemsToCollection(record.processId, siids, false)).fetch() as DataTypes.CollectionUploadResponse
                            it.onNext(data)
                        } catch (e: Exception) {
                            it.onError(e)
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<DataTypes.CollectionUploadResponse> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: DataTypes.CollectionUploadResponse) {
                        record.state = UploadState.succeed
                        // The first returned process item replaces the FileItem parsed from the
                        // upload response.
                        record.fileItem = t.process_items[0].item as FileItem
                        record.finishedTime = System.currentTimeMillis()
                        listener.notifyPaused(record)
                    }

                    override fun onError(e: Throwable) {
                        // Retryable errors move the record to wait_for_net once, and repeats while
                        // already waiting send no extra notification. Every other error marks the
                        // record failed and keeps the exception on it.
                        if (e is Exception && isRetryableError(e)) {
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.notifyCompleted(record)
                            }
                        } else {
                            record.state = UploadState.failed
                            record.exception = e as Exception
                            listener.notifyFailed(record, e)
                        }
                    }

                    override fun onComplete() {

                    }
                })

    }

    /**
     * The subscription's Disposable is never stored. Cancel and pause therefore act through the
     * base class and the upload helper, not by disposing this chain.
     */
    override fun cancel() {
        super.cancel()
        upload.cancel()
    }

    override fun pause() {
        super.pause()
        upload.pause()
    }
}
