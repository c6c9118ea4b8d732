/*
 * Pluggable sink for a task's body. DownloadTask opens it on the part path after the response
 * arrives, and calls onCloseStream after flushing or during cleanup.
 */
package com.bravilia.transfermanager.download.stream

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.OutputStream

abstract class IDownloadStream(protected val task: IDownloadTask) {

    @Throws(Exception::class)
    abstract fun onOpenStream(path: String): OutputStream

    @Throws(Exception::class)
    abstract fun onCloseStream()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadStream
    }
}
