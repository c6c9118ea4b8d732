/*
 * Runs one download on an executor thread. It resumes from a saved or configured offset when the
 * part file backs that offset, and asks for the rest by range. It streams the body into the part
 * file and renames it over the target once the byte count checks out. Pause and cancel only set
 * flags, which run checks before starting, after the response and before each read. At the end of
 * the copy loop, a pause saves the offset to the cache and a cancel deletes the part and the
 * cached offset. Every outcome ends in cleanup that closes the stream and connection and calls
 * onFinished.
 */
package com.bravilia.transfermanager.download.task

import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.Utils
import com.bravilia.transfermanager.download.DownloadConfig
import com.bravilia.transfermanager.download.DownloadListener
import com.bravilia.transfermanager.download.cache.ICacheHandler
import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.monitor.NetworkMonitor
import java.io.File
import java.io.IOException

class DownloadTask internal constructor(
        override val id: Int,
        override val url: String,
        override val filePath: String,
        listener: DownloadListener?,
        private val config: DownloadConfig,
        private val connectionFactory: IDownloadConnection.Factory,
        private val streamFactory: IDownloadStream.Factory,
        private val cacheHandler: ICacheHandler,
        private val monitorListener: MonitorListener?,
        private val sequence: Long,
        private val onFinished: (DownloadTask) -> Unit
) : IDownloadTask(), Runnable, Comparable<DownloadTask> {

    /**
     * Volatile because the manager swaps the listener from the calling thread while run reads it
     * on the worker.
     */
    @Volatile
    var listener: DownloadListener? = listener
        internal set

    override val fileId: String
        get() = id.toString()

    @Volatile
    override var downloadSize: Long = 0
        private set

    @Volatile
    override var totalSize: Long = -1
        private set

    /**
     * All writes go to this path; the target path is touched only by the final rename.
     */
    val partPath: String = filePath + DefaultDownloadStream.PART_SUFFIX

    @Volatile
    private var paused = false
    @Volatile
    private var cancelled = false

    val isStopped: Boolean
        get() = paused || cancelled

    fun pause() {
        paused = true
    }

    fun cancel() {
        cancelled = true
    }

    override fun run() {
        val monitor = NetworkMonitor(id, NetworkMonitor.TYPE_DOWNLOAD)
        var connection: IDownloadConnection? = null
        var stream: IDownloadStream? = null
        var streamOpen = false
        try {
            if (isStopped) {
                Logger.debug(TAG, "DownloadTask(id = $id) was stopped before it started.")
                if (cancelled) deletePart()
                return
            }
            val part = File(partPath)
            // Example: the cache says 5000 and the part holds 8000 bytes, so start is 5000. The
            // stream later truncates the part to 5000 bytes before appending.
            var start = resumeOffset(part)
            downloadSize = start

            connection = connectionFactory.create(this)
            for ((name, value) in config.headers) {
                connection.addHeader(name, value)
            }
            // A range header is sent only when resuming; a fresh start asks for the whole file.
            if (start > 0) {
                val range = Utils.getRangeHeader(start, config.rangeEnd)
                connection.addHeader(range.first, range.second)
            }
            Logger.info(TAG, "DownloadTask(id = $id) requests $url from byte $start")
            connection.request(url)
            val code = connection.getResponseCode()
            // Codes of 400 and above fail the task, while the default code -1 from a connection
            // passes.
            if (code >= 400) {
                throw IOException("HTTP $code for $url")
            }
            if (start > 0 && code == 200) {
                // the server sent the whole file, not the range asked for
                Logger.info(TAG, "DownloadTask(id = $id): range ignored by the server, starting again")
                start = 0
                downloadSize = 0
            }
            val length = connection.getContentLength()
            // The content length counts only the remaining bytes: start 5000 plus length 2000
            // gives 7000. A negative length leaves the total unknown at -1.
            totalSize = if (length >= 0) start + length else -1
            monitor.update(start)
            if (isStopped) return
            listener?.onTaskStarted(this)

            stream = streamFactory.create(this)
            // Creates any missing parent folders so that the stream can open the part file.
            File(partPath).absoluteFile.parentFile?.mkdirs()
            val output = stream.onOpenStream(partPath)
            // Marked right after opening, so the cleanup closes the stream if anything later
            // throws.
            streamOpen = true
            val input = connection.getInputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            var lastReport = System.nanoTime()
            // The flags are checked once per buffer of up to 8 KiB, so a stop takes effect only
            // after the current read returns.
            while (!isStopped) {
                val read = input.read(buffer)
                if (read == -1) break
                output.write(buffer, 0, read)
                downloadSize += read
                monitor.update(downloadSize)
                val now = System.nanoTime()
                // Throttles cache saves to one per 200 ms, which is a threshold of 200 times
                // 1,000,000, or 200,000,000 ns.
                if (now - lastReport >= PROGRESS_INTERVAL_MS * 1_000_000L) {
                    lastReport = now
                    cacheHandler.update(this)
                    listener?.onTaskPaused(this)
                }
            }
            output.flush()
            // Cleared before the close, so the cleanup does not close the stream a second time if
            // this close throws.
            streamOpen = false
            stream.onCloseStream()

            if (cancelled) {
                Logger.info(TAG, "DownloadTask(id = $id) is cancelled at $downloadSize bytes.")
                deletePart()
                return
            }
            if (paused) {
                Logger.info(TAG, "DownloadTask(id = $id) is paused at $downloadSize bytes.")
                cacheHandler.update(this)
                listener?.onTaskPaused(this)
                return
            }
            // With a known total, a short or long body fails instead of being renamed; with an
            // unknown total, whatever arrived is accepted.
            if (totalSize >= 0 && downloadSize != totalSize) {
                throw IOException("DownloadTask(id = $id) got $downloadSize of $totalSize bytes from $url")
            }
            totalSize = downloadSize
            val target = File(filePath)
            // Deletes an existing target first, since renameTo may refuse to replace it.
            if (target.exists() && !target.delete()) {
                throw IOException("cannot replace $filePath")
            }
            if (!part.renameTo(target)) {
                throw IOException("cannot rename $partPath to $filePath")
            }
            cacheHandler.remove(id)
            Logger.info(TAG, "DownloadTask(id = $id) saved $downloadSize bytes to $filePath")
            listener?.onTaskCompleted(this)
        } catch (e: Exception) {
            if (isStopped) {
                // reading was cut short by the pause or cancel
                Logger.debug(TAG, "DownloadTask(id = $id) stopped: $e")
                // A run stopped by an exception still keeps or drops its progress the same way the
                // normal pause and cancel paths do.
                if (cancelled) deletePart() else cacheHandler.update(this)
            } else {
                Logger.error(TAG, "DownloadTask(id = $id) failed.", e)
                cacheHandler.update(this)
                listener?.onTaskFailed(this, e)
                (config.monitorListener ?: monitorListener)?.onError(e, monitor.toString())
            }
        } finally {
            if (streamOpen) {
                try {
                    stream?.onCloseStream()
                } catch (e: Exception) {
                    Logger.debug(TAG, "closing the stream of DownloadTask(id = $id): $e")
                }
            }
            try {
                connection?.close()
            } catch (e: Exception) {
                Logger.debug(TAG, "closing the connection of DownloadTask(id = $id): $e")
            }
            // Runs on every path, including the early returns, so the manager can drop the
            // finished task.
            onFinished(this)
        }
    }

    /**
     * Picks the resume offset: rangeStart when it is 0 or more, else the cached offset. A value of
     * 0 or less, or a part file shorter than the value, means starting from 0.
     */
    private fun resumeOffset(part: File): Long {
        val wanted = if (config.rangeStart >= 0) config.rangeStart else cacheHandler.find(id)
        if (wanted <= 0) return 0
        val have = if (part.exists()) part.length() else 0L
        if (have < wanted) {
            Logger.info(TAG, "DownloadTask(id = $id): $partPath holds $have bytes, not $wanted; starting again")
            return 0
        }
        return wanted
    }

    /**
     * Drops both the partial bytes and the cached offset, so the next run starts from 0 unless
     * rangeStart says otherwise.
     */
    private fun deletePart() {
        File(partPath).delete()
        cacheHandler.remove(id)
    }

    /** Earlier tasks first, so that a priority queue runs them in order. */
    override fun compareTo(other: DownloadTask): Int = sequence.compareTo(other.sequence)

    companion object {
        private const val TAG = "DownloadTask"
        private const val BUFFER_SIZE = 8 * 1024
        const val PROGRESS_INTERVAL_MS = 200L
    }
}
