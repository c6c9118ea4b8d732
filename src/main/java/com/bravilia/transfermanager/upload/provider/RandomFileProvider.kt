package com.bravilia.transfermanager.upload.provider

import com.bravilia.transfermanager.upload.task.IUploadTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * RandomFileProvider implement [IFileProvider] to support breakpoint transmission
 */
class RandomFileProvider(task: IUploadTask) : IFileProvider(task) {

    private var inputStream: InputStream? = null

    override fun open(): InputStream {
        val path = task.path
        val offset = task.offset
        val file = File(path)
        val inputStream: InputStream = if (file.exists()) {
            if (offset > 0) {
                BufferedInputStream(RandomFileInputStream(file).apply { seek(offset) })
            } else {
                BufferedInputStream(FileInputStream(file))
            }
        } else {
            throw FileNotFoundException("ensure there is a file at ${file.absolutePath} before you upload it.")
        }
        this.inputStream = inputStream
        return inputStream
    }

    override fun getLength(): Long {
        val file = File(task.path)
        return if (task.offset > 0) {
            file.length() - task.offset
        } else {
            file.length()
        }
    }

    override fun close() {
        inputStream?.close()
    }

}
