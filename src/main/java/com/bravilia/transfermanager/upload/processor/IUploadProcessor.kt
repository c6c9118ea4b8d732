/*
 * Defines how one task's file is sent. A Factory builds a processor for each task and file
 * provider. Headers are added first, then prepareConnection readies the request, upload returns
 * the response text, and cancel, pause and close stop the upload or release its resources.
 */
package com.bravilia.transfermanager.upload.processor

import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask

/**
 * 处理上传的核心逻辑
 */
abstract class IUploadProcessor(
        protected val task: IUploadTask,
        protected val fileProvider: IFileProvider
) {

    interface Factory {
        fun create(task: IUploadTask, fileProvider: IFileProvider): IUploadProcessor
    }

    abstract fun addHeader(name: String, value: String)

    @Throws(Exception::class)
    abstract fun prepareConnection(url: String)

    @Throws(Exception::class)
    abstract fun upload(): String

    abstract fun cancel()
    abstract fun pause()
    abstract fun close()
}
