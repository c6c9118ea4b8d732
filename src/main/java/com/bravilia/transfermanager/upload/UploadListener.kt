/*
 * Callbacks that report an upload task's start, progress, success with the response text, or
 * failure with its exception.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.upload.task.IUploadTask

interface UploadListener {
    fun onTaskStart(task: IUploadTask)

    fun onTaskProgress(task: IUploadTask)

    fun onTaskSuccess(task: IUploadTask, response: String)

    fun onTaskFailed(task: IUploadTask, e: Exception)
}
