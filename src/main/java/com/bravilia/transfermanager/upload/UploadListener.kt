package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.upload.task.IUploadTask

/**
 * Hears one upload, on the manager's executor thread. A paused or cancelled upload says
 * nothing more.
 */
interface UploadListener {
    fun onTaskStart(task: IUploadTask)

    /** Progress: [IUploadTask.offset] of [IUploadTask.totalBytes]. */
    fun onTaskProgress(task: IUploadTask)

    /** @param response the server's response body */
    fun onTaskSuccess(task: IUploadTask, response: String)

    fun onTaskFailed(task: IUploadTask, e: Exception)
}
