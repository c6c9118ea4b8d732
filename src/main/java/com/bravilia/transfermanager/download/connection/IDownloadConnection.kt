/*
 * Transport that a DownloadTask drives in this order: addHeader, request, getResponseCode,
 * getContentLength, getInputStream, then close. A negative length marks the size as unknown. The
 * default code of -1 skips both status checks in the task.
 */
package com.bravilia.transfermanager.download.connection

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.InputStream

abstract class IDownloadConnection(protected val task: IDownloadTask) {

    abstract fun addHeader(name: String, value: String)

    @Throws(Exception::class)
    abstract fun request(url: String)

    @Throws(Exception::class)
    abstract fun getInputStream(): InputStream

    abstract fun getContentLength(): Long

    open fun getResponseCode(): Int = -1

    abstract fun close()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadConnection
    }
}
