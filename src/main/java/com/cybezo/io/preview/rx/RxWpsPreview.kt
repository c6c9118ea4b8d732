package com.cybezo.io.preview.rx

import android.text.TextUtils
import com.cybezo.api.FileFolderApi
import com.cybezo.io.preview.PreviewBullet
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.PreviewType
import com.cybezo.model.preview.Repertation_Status
import com.cybezo.model.preview.Representation
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Wps类型预览逻辑
 */
class RxWpsPreview private constructor(): RxPreview {

    private var fileItem: FileItem? = null
    private var fileVersion: DataTypes.FileVersion? = null
    private var attempt: Long = 0
    private lateinit var kind: PreviewType.Category
    @Volatile
    private var stopped = false
    @Volatile
    private var finished = false

    override fun observe(): Observable<PreviewBullet> {

        return Observable.interval(0, 5, TimeUnit.SECONDS, Schedulers.io())
                .filter { !stopped && !finished }
                .flatMap {
                    createPreviewObservable(it)
                }
    }

    override fun cancel() {
        stopped = true
    }

    private fun createPreviewObservable(attempt: Long): Observable<PreviewBullet>{
        return Observable.create { emitter ->
            if (attempt <= 0){
                emitter.onNext(PreviewBullet.createEmpty(1))
            }
            val fileId = fileItem!!.id
            try {
                val response = NetEngine.request(FileFolderApi.getRepresentationInfo(
                        fileId,
                        fileVersion?.id ?: -1,
                        fileId,
                        if (this.attempt > 0) this.attempt else -1,
                        attempt.toInt() + 1,
                        kind.name)
                ).fetch() as Representation?

                val representation = ensureRepresentation(response, kind.name)
                if (representation.status == Repertation_Status.file_not_in_final_storage.name
                        || representation.status == Repertation_Status.generating_failed.name){
                    //check fail information to return error
                    if (!TextUtils.isEmpty(representation.representation_fail_reason)) {
                        try {
                            val reason: String = representation.representation_fail_reason
                            val excep = NetworkException.NetExcep.valueOf(reason)
                            emitter.onError(NetworkException(excep))
                        }catch (e: Exception){
                            emitter.onError(NetworkException(NetworkException.NetExcep.unknown))
                        }

                    }else{
                        emitter.onError(NetworkException(NetworkException.NetExcep.unknown))
                    }
                }else if (representation.status == Repertation_Status.generated.name){
                    finished = true
                    emitter.onNext(PreviewBullet.create(3, representation.preview_url))
                }else{
                    emitter.onNext(PreviewBullet.createEmpty(2))
                }
            }catch (e: Exception){
                emitter.onError(e)
            }
        }
    }

    private fun ensureRepresentation(representation: Representation?, kind: String): Representation {
        val result: Representation = (representation?: Representation.newFaultRepresentation(kind))!!
        if (TextUtils.isEmpty(result.kind))
            result.kind = kind
        return result
    }

    class Builder{

        private val preview: RxWpsPreview = RxWpsPreview()

        fun withFileItem(fileItem: FileItem?): Builder {
            preview.fileItem = fileItem
            return this
        }

        fun withFileVersion(fileVersion: DataTypes.FileVersion?): Builder{
            preview.fileVersion = fileVersion
            return this
        }

        fun withAttempt(attempt: Long): Builder {
            preview.attempt = attempt
            return this
        }

        fun withCategory(kind: PreviewType.Category): Builder{
            preview.kind = kind
            return this
        }

        fun build(): RxWpsPreview {
            return preview
        }

    }
}
