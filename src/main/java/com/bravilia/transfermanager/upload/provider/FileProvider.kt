package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * Provide a InputStream of file for output stream. Can't use it to support breakpoint transmission.
 */
class FileProvider(task: IUploadTask) : IFileProvider(task) {
    private var fileInputStream: InputStream? = null

    override fun open(): InputStream {
        val file = File(task.path)
        if (file.exists()) {
            return FileInputStream(file).also { fileInputStream = it }
        }
        throw FileNotFoundException("ensure there is a file at ${file.absolutePath} before you upload it.")
    }

    override fun getLength(): Long {
        val file = File(task.path)
        if (file.exists()) {
            return file.length()
        }
        throw FileNotFoundException("ensure there is a file at ${file.absolutePath} before you upload it.")
    }

    override fun close() {
        fileInputStream?.close()
    }
}
