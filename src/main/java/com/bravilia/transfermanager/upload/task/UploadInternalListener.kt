package com.bravilia.transfermanager.upload.task

interface UploadInternalListener {

    fun onStart(task: IUploadTask)

    fun onError(task: IUploadTask, e: Exception)

    fun onSuccess(task: IUploadTask, response: String)

    fun onProgress(task: IUploadTask)

}
