package com.bravilia.transfermanager.upload.task

import com.bravilia.transfermanager.upload.UploadListener

/** What an upload's listener, processor and file provider can read of it. */
abstract class IUploadTask {
    /** The id the manager pauses and cancels it by. */
    abstract val id: Int

    abstract val listener: UploadListener?

    /** The local file. */
    abstract val path: String

    /** File name sent in the multipart body. */
    abstract val fileName: String

    /** Name of the multipart form field that carries the file. */
    abstract val fileKey: String

    abstract val url: String

    /**
     * Position in the file: where the upload starts (the config's offset, for a resumed
     * upload), then how far it has got.
     */
    abstract val offset: Long

    /** MIME type of the file part. */
    abstract val contentType: String

    /** Size of the whole file. */
    abstract val totalBytes: Long

    /** The processor has sent the file up to [offset]. */
    abstract fun updateOffset(offset: Long)
}
