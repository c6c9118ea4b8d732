package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.InputStream

abstract class IFileProvider(protected val task: IUploadTask) {

    abstract fun open(): InputStream

    abstract fun getLength(): Long

    abstract fun close()

    interface Factory {
        fun create(task: IUploadTask): IFileProvider
    }
}
