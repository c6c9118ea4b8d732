package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.upload.task.IUploadTask

interface UploadListener {
    fun onStart(task: IUploadTask)
    fun onFailure(task: IUploadTask, exception: Exception)
    fun onSuccess(task: IUploadTask, result: String)
    fun onComplete(task: IUploadTask)
}
