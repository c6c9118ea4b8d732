package com.bravilia.transfermanager.download.stream

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.OutputStream

/**
 * Where a download's bytes are written. [onOpenStream] gets the path of the file being written
 * (the final path plus [DefaultDownloadStream.PART_SUFFIX]); the task renames it once complete.
 * On a resumed download [IDownloadTask.downloadSize] is the offset to write from.
 */
abstract class IDownloadStream(protected val task: IDownloadTask) {

    @Throws(Exception::class)
    abstract fun onOpenStream(path: String): OutputStream

    @Throws(Exception::class)
    abstract fun onCloseStream()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadStream
    }
}
