/*
 * Sends one file as a single-part multipart/form-data POST over HttpURLConnection.
 * prepareConnection builds the part header and configures the connection, so it must run before
 * upload, and headers added after it are not sent. upload writes the header, copies the file in
 * chunks, writes the footer, then reads the response. cancel and pause only set flags that the
 * copy loop checks between chunks, and close releases whatever streams and connection were opened.
 */
package com.bravilia.transfermanager.upload.processor

import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * 采用{@link java.net.HttpURLConnection}进行上传任务的处理
 */
class HttpUrlUploadProcessor(
        task: IUploadTask,
        fileProvider: IFileProvider
) : IUploadProcessor(task, fileProvider) {

    /**
     * A random boundary per processor, used in the Content-Type header, the part header and the
     * footer so the server can find where the file part starts and ends.
     */
    private val boundary = UUID.randomUUID().toString()
    private val headers = LinkedHashMap<String, String>()
    private var connection: HttpURLConnection? = null
    private var headerBytes = ByteArray(0)
    /**
     * The leading CRLF ends the file bytes before the closing delimiter. With the 36-character
     * UUID the footer is 4 + 36 + 4 = 44 bytes.
     */
    private val footerBytes = "\r\n--$boundary--\r\n".toByteArray()

    private var outputStream: OutputStream? = null
    private var inputStream: InputStream? = null

    /**
     * Volatile so that a cancel or pause set from another thread is seen by the copy loop in
     * upload.
     */
    @Volatile
    private var cancelled = false
    @Volatile
    private var paused = false

    override fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    @Throws(Exception::class)
    override fun prepareConnection(url: String) {
        headerBytes = StringBuilder()
                .append("--").append(boundary).append("\r\n")
                .append("Content-Disposition: form-data; name=\"${task.fileKey}\"; filename=\"${task.fileName}\"\r\n")
                .append("Content-Type: ${task.contentType}\r\n")
                .append("\r\n")
                .toString()
                .toByteArray()
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.apply {
            requestMethod = "POST"
            doInput = true
            doOutput = true
            useCaches = false
            setRequestProperty("Connection", "Keep-Alive")
            setRequestProperty("Charset", "UTF-8")
            setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
            for ((name, value) in headers) {
                addRequestProperty(name, value)
            }
            // The declared body length is header + file + footer; for example a 150-byte header, a
            // 1000-byte file and the 44-byte footer give 1194. The bytes written must match this
            // exactly, which is why the footer is only written after a complete copy.
            setFixedLengthStreamingMode(headerBytes.size + fileProvider.getLength() + footerBytes.size)
        }
        this.connection = connection
    }

    @Throws(Exception::class)
    override fun upload(): String {
        val connection = connection ?: throw IllegalStateException("call prepareConnection() before upload()")
        connection.connect()
        val output = connection.outputStream
        outputStream = output
        output.write(headerBytes, 0, headerBytes.size)
        val input = fileProvider.open()
        inputStream = input
        // Progress counts from the task's offset and grows by each chunk: from offset 0, two full
        // chunks report 16384.
        var position = task.offset
        val buffer = ByteArray(BUFFER_SIZE)
        var length = input.read(buffer, 0, buffer.size)
        // The flags are read once per chunk, so up to one more 8 KiB chunk may be written after
        // cancel or pause is called.
        while (length != -1 && !cancelled && !paused) {
            output.write(buffer, 0, length)
            position += length
            task.updateOffset(position)
            length = input.read(buffer, 0, buffer.size)
        }
        if (cancelled || paused) {
            // the body is incomplete: drop the request
            connection.disconnect()
            // Returns an empty string without reading any response.
            return ""
        }
        output.write(footerBytes, 0, footerBytes.size)
        output.flush()
        return getResponse(connection)
    }

    @Throws(Exception::class)
    private fun getResponse(connection: HttpURLConnection): String {
        val responseCode = connection.responseCode
        // Any code of 300 or more, redirects included, becomes an IOException carrying the status
        // and any error body. trim drops the trailing space when the body is empty.
        if (responseCode >= 300) {
            val body = try {
                // errorStream can be null, and a failed read yields an empty body, so the status
                // code still reaches the exception.
                connection.errorStream?.use { readText(it) } ?: ""
            } catch (e: IOException) {
                ""
            }
            throw IOException("HTTP Request is failed, Response code is $responseCode $body".trim())
        }
        return connection.inputStream.use { readText(it) }
    }

    private fun readText(input: InputStream): String {
        val bytes = ByteArrayOutputStream()
        val buffer = ByteArray(BUFFER_SIZE)
        var length = input.read(buffer)
        while (length != -1) {
            bytes.write(buffer, 0, length)
            length = input.read(buffer)
        }
        // The body is decoded only after all of it has been read, so a multi-byte UTF-8 character
        // split across two reads is still decoded whole.
        return String(bytes.toByteArray(), Charsets.UTF_8)
    }

    override fun cancel() {
        cancelled = true
    }

    override fun pause() {
        paused = true
    }

    /**
     * Can run after success, pause or cancel. Each field is still null if upload never reached the
     * point that opens it.
     */
    override fun close() {
        try {
            outputStream?.close()
        } catch (e: IOException) {
            // the request is over either way
        }
        inputStream?.close()
        connection?.disconnect()
    }

    private companion object {
        const val BUFFER_SIZE = 8 * 1024
    }
}
