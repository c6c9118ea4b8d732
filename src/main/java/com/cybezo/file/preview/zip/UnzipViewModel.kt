/*
 * Unzips a stored file, or one entry inside it, into a target space by polling the server through
 * two phases off the main thread. The first phase repeats the prepare request until it reports
 * upload_completed, then one save request starts a task, and the second phase polls that task
 * until save_completed. Each server status is mapped onto a 0–100 value in progress, which
 * observers can follow. Any status containing "fail" throws and ends the chain in onError, which
 * hands the error to the page interface.
 */
package com.cybezo.file.preview.zip

import com.cybezo.api.ZipFileApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.ext.SimpleObserver
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rxdata.RxData

class UnzipViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {
    /**
     * Written from the io worker thread during polling and from the main thread at the start and
     * end; phase one covers 0–50 and phase two covers 52–100.
     */
    val progress = RxData(0)
    /**
     * Milliseconds that each polling loop sleeps between status requests.
     */
    private val pollInterval = 200L
    /**
     * 解压文件到指定位置
     */
    fun unzip(item: FileItem, innerItem: ZipInnerItem?, spaceLocation: SpaceLocation) {
        val fileId = item.id
        val innerId = innerItem?.inner_id
        var departmentId: Long? = null
        var folderId: Long? = null
        // A null innerIds asks the server to save the whole archive instead of one entry.
        val innerIds = if (innerId != null) longArrayOf(innerId) else null
        if (spaceLocation.isDepartmentSpace) {
            departmentId = spaceLocation.departmentId
            folderId = 0
        }
        if (spaceLocation.isPersionalSpace) folderId = 0
        // This check runs last, so a folder location overrides the folder 0 set by the two checks
        // above.
        if (spaceLocation.isInFolder) folderId = spaceLocation.folderId

        progress.setValue(0)

        Observable.create<DataTypes.PrerareUnzipResponse> { emitter ->
            var preUnzipResponse: DataTypes.PrerareUnzipResponse? = null
            // A null response counts as not finished, so the request is simply repeated.
            while (preUnzipResponse == null || preUnzipResponse.status != "upload_completed") {
                preUnzipResponse = NetEngine.request(ZipFileApi.buildPrepareUnzip(fileId)).fetch()
                if (preUnzipResponse != null) {
                    progress.setValue(when (preUnzipResponse.status) {

                        "not_started" -> 1
                        "download_started" -> 2
                        "download_completed" -> 4
                        "upload_started" -> 5
                        "upload_processing" -> (5 + 45 * preUnzipResponse.progress).toInt()
                        "upload_completed" -> 50
                        else -> if (preUnzipResponse.status?.contains("fail") == true) throw IllegalStateException("prepare unzip status: ${preUnzipResponse.status}") else progress.getValue()
                    })
                } else {
                    progress.setValue(progress.getValue())
                }
                // Blocks the worker thread between requests.
                Thread.sleep(pollInterval)
            }
            emitter.onNext(preUnzipResponse)

        }.map { preUnzipResponse ->

            val response = NetEngine.request(ZipFileApi.buildPrepareSaveTo(fileId, null, departmentId, folderId, innerIds)).fetch()
            // The task_id from this single save request drives the second polling loop.
            progress.setValue(52)
            response

        }.map { preSaveResponse ->

            var response: DataTypes.SaveStatusResponse? = null
            while (response == null || response.status != "save_completed") {
                response = NetEngine.request(ZipFileApi.buildSaveStatus(preSaveResponse.task_id)).fetch()
                if (response != null) {
                    progress.setValue(when (response.status) {

                        "not_started" -> 53
                        "started" -> 55
                        "save_processing" -> (55 + 44 * response.progress).toInt()
                        "save_completed" -> 99
                        else -> if (response.status?.contains("fail") == true) throw IllegalStateException("save status: ${response.status}") else progress.getValue()
                    })
                } else {
                    progress.setValue(progress.getValue())
                }
                Thread.sleep(pollInterval)
            }
            response

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SimpleObserver<DataTypes.SaveStatusResponse>() {
            override fun onNext(t: DataTypes.SaveStatusResponse) {
                super.onNext(t)
                // This runs on the main thread, only after save_completed.
                progress.setValue(100)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                pageInterface.canHandle(e)
            }
        })


    }

}
