package com.bravilia.transfermanager.download.connection

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.InputStream

/**
 * One HTTP GET of a download. The task calls [addHeader] (its `Range` among them), then
 * [request], then reads [getContentLength] and [getInputStream], and at the end [close].
 */
abstract class IDownloadConnection(protected val task: IDownloadTask) {

    abstract fun addHeader(name: String, value: String)

    @Throws(Exception::class)
    abstract fun request(url: String)

    @Throws(Exception::class)
    abstract fun getInputStream(): InputStream

    /** Length of the response body, or -1 if unknown. */
    abstract fun getContentLength(): Long

    /**
     * HTTP status of the response, or -1 if the connection does not tell it. A 200 answer to a
     * ranged request makes the task start the file again from its first byte.
     */
    open fun getResponseCode(): Int = -1

    abstract fun close()

    interface Factory {
        fun create(task: IDownloadTask): IDownloadConnection
    }
}
