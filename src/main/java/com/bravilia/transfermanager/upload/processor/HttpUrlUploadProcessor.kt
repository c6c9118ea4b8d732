package com.bravilia.transfermanager.upload.processor

import android.os.Build
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.UUID

/**
 * 采用{@link java.net.HttpURLConnection}进行上传任务的处理
 */
class HttpUrlUploadProcessor(
        task: IUploadTask,
        fileProvider: IFileProvider
) : IUploadProcessor(task, fileProvider) {

    companion object {
        private val boundary = UUID.randomUUID().toString()
    }

    private val connection: URLConnection = URL(task.url).openConnection()
    private val headerBytes: ByteArray
    private val footerBytes: ByteArray

    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    @Volatile
    private var cancelled = false
    @Volatile
    private var paused = false

    init {
        connection.apply {
            doInput = true
            doOutput = true
            useCaches = false
            setRequestProperty("Connection", "Keep-Alive")
            setRequestProperty("Charset", "UTF-8")
            setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
        }
        headerBytes = (
                StringBuffer()
                        .append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"${task.fieldName}\";filename=\"${task.fileName}\"\r\n")
                        .append("Content-Type: ${task.fileType}\r\n")
                        .append("\r\n")
                        .toString()
                ).toByteArray()
        footerBytes = "\r\n--$boundary--\r\n".toByteArray()

        if (connection is HttpURLConnection) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                connection.setFixedLengthStreamingMode(
                        headerBytes.size + fileProvider.length + footerBytes.size)
            } else {
                connection.setFixedLengthStreamingMode(
                        (headerBytes.size + fileProvider.length + footerBytes.size)
                                .toInt())
            }
        }
    }

    override fun setRequestProperty(name: String, value: String) {
        connection.addRequestProperty(name, value)
    }

    @Throws(Exception::class)
    override fun upload(url: String) {
        connection.connect()
        outputStream = connection.getOutputStream().apply {
            write(headerBytes, 0, headerBytes.size)
        }
        inputStream = fileProvider.inputStream
        var total = task.progress
        val buffer = ByteArray(1024)
        var length = inputStream!!.read(buffer, 0, buffer.size)
        while (length != -1 && !cancelled && !paused) {
            outputStream!!.write(buffer, 0, length)
            total += length
            task.progress = total
            length = inputStream!!.read(buffer, 0, buffer.size)
        }
        if (paused) {
            outputStream!!.flush()
        } else if (cancelled) {
            outputStream!!.flush()
        } else {
            outputStream!!.apply {
                write(footerBytes, 0, footerBytes.size)
                flush()
            }
        }
    }

    @Throws(IOException::class)
    fun getResponseCode(): Int {
        return if (connection is HttpURLConnection) {
            connection.responseCode
        } else -1
    }

    @Throws(Exception::class)
    override fun getResponse(): String {
        val responseCode = getResponseCode()
        if (responseCode >= 300) {
            throw Exception("HTTP Request is failed, Response code is $responseCode")
        }
        val stringBuffer = StringBuffer()
        if (responseCode == HttpURLConnection.HTTP_OK) {
            var inputStream: InputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var reader: BufferedReader? = null
            try {
                inputStream = connection.inputStream
                inputStreamReader = InputStreamReader(inputStream)
                reader = BufferedReader(inputStreamReader)
                var line: String? = reader.readLine()
                while (line != null) {
                    stringBuffer.append(line).append("\n")
                    line = reader.readLine()
                }
            } finally {
                inputStream?.close()
                inputStreamReader?.close()
                reader?.close()
            }
        }
        return stringBuffer.toString()
    }

    override fun cancel() {
        cancelled = true
    }

    override fun pause() {
        paused = true
    }

    override fun release() {
        inputStream?.close()
        (connection as HttpURLConnection?)?.disconnect()
    }
}
