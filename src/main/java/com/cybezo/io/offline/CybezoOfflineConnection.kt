package com.cybezo.io.offline

import com.cybezo.net.Header
import com.cybezo.net.base.BaseHttpCall
import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.InputStream
import okhttp3.Response

class CybezoOfflineConnection(task: IDownloadTask) : IDownloadConnection(task) {

    private var response: Response? = null
    private var headers: MutableList<Header> = mutableListOf()

    override fun addHeader(name: String, value: String) {
        headers.add(Header(name, value))
    }

    override fun request(url: String) {
        response = BaseHttpCall.getResponseWithRetry(url, 0, 0, *headers.toTypedArray())
    }

    override fun getInputStream(): InputStream {
        if (response == null) {
            throw IllegalStateException("you should call request() before getInputStream()")
        }
        return response!!.body()!!.byteStream()
    }

    override fun getContentLength(): Long = response!!.body()!!.contentLength()

    override fun getResponseCode(): Int = response?.code() ?: -1

    override fun close() {
        response?.body()?.close()
    }

    class Factory : IDownloadConnection.Factory {

        override fun create(task: IDownloadTask)
                : IDownloadConnection = CybezoOfflineConnection(task)

    }

}
