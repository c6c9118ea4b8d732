/*
 * Writes a task's bytes into its part file through a RandomAccessFile wrapped in a 64 KiB buffer,
 * starting at the task's current downloadSize. Closing the buffer flushes it and closes the file.
 * onCloseStream then forgets the stream, so a second close does nothing.
 */
package com.bravilia.transfermanager.download.stream

import com.bravilia.transfermanager.download.task.IDownloadTask
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.io.RandomAccessFile

class DefaultDownloadStream(task: IDownloadTask) : IDownloadStream(task) {

    private var outputStream: OutputStream? = null

    override fun onOpenStream(path: String): OutputStream {
        val file = File(path)
        val offset = task.downloadSize.coerceAtLeast(0L)
        val raf = RandomAccessFile(file, "rw")
        try {
            // Cuts or extends the file to the offset before seeking. With downloadSize 5000, an
            // 8000-byte part shrinks to 5000 bytes and writing continues at byte 5000; an offset
            // of 0 empties it.
            raf.setLength(offset)
            raf.seek(offset)
        } catch (e: Exception) {
            raf.close()
            throw e
        }
        return BufferedOutputStream(RandomAccessOutputStream(raf), BUFFER_SIZE).also { outputStream = it }
    }

    override fun onCloseStream() {
        outputStream?.close()
        outputStream = null
    }

    private class RandomAccessOutputStream(private val file: RandomAccessFile) : OutputStream() {
        override fun write(b: Int) = file.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = file.write(b, off, len)
        override fun close() = file.close()
    }

    companion object {
        const val PART_SUFFIX = ".part"
        private const val BUFFER_SIZE = 64 * 1024
    }
}
