/*
 * Uploads one local file in two stages and reports the outcome to the listener. A background
 * request first asks the API for a presigned upload target for the record's folder and file size.
 * The target's details are copied into the shared record, and the upload stream runs through
 * rxUpload. Its state events are handled on the main thread, where they update the record and
 * report progress. Only the completion event reaches onNext, which marks success. Errors end as
 * either waiting for network or failed.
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
import com.cybezo.net.scene.NetEngine
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.io.File

class DirectUploadHandler(manager: UploadManager, record: NewUploadRecord, listener: UploadInternalListener) :
        UploadHandler(manager, record, listener) {

    /**
     * The chain is subscribed right away and the Disposable is not kept, so cancel and pause stop
     * the transfer only through rxUpload.
     */
    override fun start() {
        super.start()
        Observable
                .create(ObservableOnSubscribe<DataTypes.PreUploadResponse> { emitter ->
                    try {
                        // The file length sent to the presign request comes from disk, and a
                        // missing file reports 0.
                        val file = File(record.fileSavePath)
                        val presignUploadRequest = FileFolderApi.presignUpload(record.folder_id, record.target_file_id, file.length())
                        val response = NetEngine.request(presignUploadRequest).fetch()
                        // If the fetch returns another response type, the cast throws inside the
                        // try and is passed to onError.
                        emitter.onNext(response as DataTypes.PreUploadResponse)
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(Function<DataTypes.PreUploadResponse, Observable<UploadTaskState>> { preUploadResponse ->
                    record.url = preUploadResponse.upload_url
                    // The server, token, id and checksum are copied only when upload_server is
                    // non-empty; otherwise the record keeps any earlier values.
                    if (!TextUtils.isEmpty(preUploadResponse.upload_server)) {
                        record.uploadServer = preUploadResponse.upload_server
                        record.uploadToken = preUploadResponse.upload_token
                        record.uploadId = preUploadResponse.upload_id
                        record.checksum = preUploadResponse.checksum
                    }
                    // When no upload_url is given, a resumable URL is built from the record. For
                    // example, server S, id 7, token T and checksum C give
                    // S/resumable_upload?upload_id=7&upload_token=T&checksum=C&start_position=0.
                    val url = if (TextUtils.isEmpty(preUploadResponse.upload_url)) {
                        record.uploadServer + "/resumable_upload?upload_id=" + record.uploadId +
                                "&upload_token=" + record.uploadToken + "&checksum=" + record.checksum +
                                "&start_position=0"
                    } else {
                        preUploadResponse.upload_url
                    }
                    // The id generator is keyed on path and folder. An empty record fileName falls
                    // back to the name taken from the path.
                    rxUpload.upload(url, record.fileSavePath, UploadConfig.Builder()
                            .setIdGenerator(UploadIdGenerator(record.fileSavePath, record.folder_id))
                            .setFileName(if (TextUtils.isEmpty(record.fileName)) {
                                SystemHelper.getFileName(record.fileSavePath)
                            } else {
                                record.fileName
                            })
                            .build())
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(Predicate<UploadTaskState> { uploadTaskState ->
                    when (uploadTaskState.state) {
                        // Each state case first drops the event once isFinished() is true, so a
                        // finished handler's record is no longer changed.
                        1 -> {
                            if (isFinished()) return@Predicate false
                            // 准备上传
                            record.current = 0
                            record.state = UploadState.update
                            listener.onRecordProgress(this@DirectUploadHandler.record, uploadTaskState.isResumable)
                        }
                        2 -> {
                            if (isFinished()) return@Predicate false
                            // 更新上传进度
                            record.total = uploadTaskState.size
                            // Progress is shown as offset out of size; for example, offset 512 and
                            // size 2048 give a quarter done.
                            record.current = uploadTaskState.offset
                            listener.onRecordProgress(this@DirectUploadHandler.record, uploadTaskState.isResumable)
                        }
                        3 -> {
                            if (isFinished()) return@Predicate false
                            // 完成上传
                            record.fileItem = JSON.parseObject(uploadTaskState.errorMessage, FileItem::class.java)
                            record.state = UploadState.update
                            record.fileItem?.isNewInsert = true
                            listener.onRecordProgress(this@DirectUploadHandler.record, uploadTaskState.isResumable)
                            return@Predicate true
                        }
                    }
                    // States 1 and 2 and any other value are consumed here, so onNext sees only
                    // the completion event.
                    return@Predicate false
                })
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable) {
                        // A network error moves the record to wait_for_net. The state check means
                        // the listener is notified once, not on every repeated network failure.
                        if (e is Exception && isNetworkError(e)) {
                            if (record.state != UploadState.wait_for_net) {
                                record.state = UploadState.wait_for_net
                                listener.onRecordWaitingForNet(record)
                            }
                        } else {
                            record.state = UploadState.failed
                            // Any error that is not an Exception fails this cast.
                            record.setException(e as Exception)
                            listener.onRecordFailed(record, e)
                        }
                    }

                    // This runs once per completion event that passes the filter, and it stamps
                    // the finish time.
                    override fun onNext(o: Any) {
                        record.state = UploadState.succeed
                        record.finishedTime = System.currentTimeMillis()
                        listener.onRecordSucceeded(record)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe(d: Disposable) {}
                })
    }

    override fun cancel() {
        super.cancel()
        // The base class runs first, then the active transfer is stopped.
        rxUpload.cancel()
    }

    override fun pause() {
        super.pause()
        // Pause follows the same order as cancel: first the base state, then the transfer.
        rxUpload.pause()
    }
}
