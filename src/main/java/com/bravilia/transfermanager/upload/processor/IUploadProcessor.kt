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

    abstract fun setRequestProperty(name: String, value: String)
    @Throws(Exception::class)
    abstract fun upload(url: String)
    @Throws(Exception::class)
    abstract fun getResponse(): String?
    abstract fun cancel()
    abstract fun pause()
    abstract fun release()
}
