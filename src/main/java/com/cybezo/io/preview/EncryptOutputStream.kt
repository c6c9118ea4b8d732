package com.cybezo.io.preview

import com.cybezo.model.conceal.ConcealUtils
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.OutputStream

class EncryptOutputStream(private val password: String, task:IDownloadTask): IDownloadStream(task) {

    private var outputStream: OutputStream? = null

    override fun onOpenStream(path: String): OutputStream {
        outputStream = ConcealUtils.getEncryptStream(path, password)
        return outputStream!!
    }

    override fun onCloseStream() {
        outputStream?.close()
    }
}
