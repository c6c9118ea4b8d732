package com.bravilia.transfermanager.upload.provider

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile

class RandomFileInputStream(
        file: File
) : InputStream() {

    private val file: RandomAccessFile

    init {
        if (file.exists()) {
            this.file = RandomAccessFile(file, "r")
        } else {
            throw FileNotFoundException("if you want to access file by offset, please make sure there is a file at ${file.absolutePath}")
        }
    }

    override fun read(): Int {
        return file.read()
    }

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        return file.read(b, off, len)
    }

    override fun close() {
        file.close()
    }

    fun seek(position: Long) {
        file.seek(position)
    }
}
