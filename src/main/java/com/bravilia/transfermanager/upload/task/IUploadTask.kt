/*
 * What processors and file providers read from an upload. offset is the resume position and is
 * changed through updateOffset.
 */
package com.bravilia.transfermanager.upload.task

import com.bravilia.transfermanager.upload.UploadListener

abstract class IUploadTask {
    abstract val id: Int

    abstract val listener: UploadListener?

    abstract val path: String

    abstract val fileName: String

    abstract val fileKey: String

    abstract val url: String

    abstract val offset: Long

    abstract val contentType: String

    abstract val totalBytes: Long

    abstract fun updateOffset(offset: Long)
}
