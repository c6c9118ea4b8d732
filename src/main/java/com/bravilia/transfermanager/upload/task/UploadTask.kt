/*
 * Describes one file upload that runs as a Runnable on a worker thread and sorts against other
 * uploads by priority. The nested Builder fills in the task's fields, requires both factories and
 * fixes the id before the network monitor is made. run() opens the file provider, creates the
 * processor, adds the stored headers, connects and uploads, reporting start, throttled progress,
 * success or error to the internal listener. pause() and cancel() set volatile flags and forward
 * to the processor, so a stop during run is logged instead of being reported as a failure.
 */
package com.bravilia.transfermanager.upload.task

import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.id.UrlPathIdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.monitor.NetworkMonitor
import com.bravilia.transfermanager.upload.UploadConfig
import com.bravilia.transfermanager.upload.UploadListener
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class UploadTask private constructor() : IUploadTask(), Comparable<UploadTask>, Runnable {

    private companion object {
        const val PROGRESS_INTERVAL_MS = 200L
    }

    /**
     * task unique id
     */
    override val id: Int
        get() {
            // The id is generated lazily, with -1 meaning not yet generated; build() reads it
            // once, so the value is fixed before the task is used.
            if (_id == -1) {
                _id = idGenerator.getId()
            }
            return _id
        }
    private var _id = -1
    private lateinit var idGenerator: IdGenerator

    /**
     * notify result to caller
     */
    override val listener: UploadListener?
        get() = uploadListener
    private var uploadListener: UploadListener? = null

    /**
     * notify task state internally
     */
    private var internalListener: UploadInternalListener? = null

    override var path: String = ""
        private set

    override var fileName: String = ""
        get() {
            if (field.isEmpty()) {
                // Falls back to the last path segment, so "/data/a/photo.jpg" gives "photo.jpg"; a
                // path without a separator gives lastIndexOf -1, and the whole path is used.
                field = path.substring(path.lastIndexOf(File.separator) + 1)
            }
            return field
        }
        private set

    override var fileKey: String = "file"
        private set

    override var url: String = ""
        private set
    override var offset: Long = 0
        private set
    override var contentType: String = "application/octet-stream"
        private set

    override var totalBytes: Long = 0
    private val status = AtomicInteger(-1)

    /**
     * the real task do upload
     */
    private var processor: IUploadProcessor? = null
    private lateinit var processorFactory: IUploadProcessor.Factory
    private lateinit var fileFactory: IFileProvider.Factory

    val priority: Int
        get() = _priority.get()
    private val _priority = AtomicInteger(0)
    private val headers: MutableMap<String, String> = HashMap()
    @Volatile
    private var canceled: Boolean = false
    @Volatile
    private var paused: Boolean = false

    /**
     * report error
     */
    private var monitorListener: MonitorListener? = null
    private lateinit var networkMonitor: NetworkMonitor

    private var lastProgressTime = 0L

    override fun updateOffset(offset: Long) {
        this.offset = offset
        networkMonitor.update(offset)
        val now = System.nanoTime()
        // Progress is throttled to at most one callback per 200 ms (200,000,000 ns). Calls in
        // between still update offset and the network monitor, so the last bytes of an upload may
        // produce no progress callback.
        if (now - lastProgressTime >= PROGRESS_INTERVAL_MS * 1_000_000L) {
            lastProgressTime = now
            internalListener?.onProgress(this)
        }
    }

    override fun run() {
        // A task stopped before it starts returns here without calling any listener.
        if (canceled || paused) {
            Logger.debug("UploadTask", "UploadTask(id = $_id) has been canceled or paused before start.")
            return
        }
        var inputStream: IFileProvider? = null
        try {
            inputStream = fileFactory.create(this)
            processor = processorFactory.create(this, inputStream)
            // The total counts bytes already sent, so a provider length of 4000 with an offset of
            // 1000 gives 5000.
            totalBytes = inputStream.getLength() + offset
            // started
            status.set(1)
            Logger.info("UploadTask", "UploadTask(id = $_id) start to upload file at $path")
            internalListener?.onStart(this)
            // must set headers before prepareConnection
            headers.forEach { (k, v) ->
                processor!!.addHeader(k, v)
            }
            // connecting
            status.set(2)
            processor!!.prepareConnection(url)
            // The flags are checked again after connecting, so a pause or cancel during
            // prepareConnection skips the upload.
            if (!canceled && !paused) {
                val result = processor!!.upload()
                // When upload() returns after a stop, the flags decide that no success is
                // reported.
                if (canceled || paused) {
                    Logger.info("UploadTask", "UploadTask(id = $_id) is stopped at $offset of $totalBytes bytes.")
                } else {
                    // finished
                    status.set(5)
                    internalListener?.onSuccess(this, result)
                }
            }
        } catch (e: Exception) {
            // Pausing or cancelling can make the processor throw; such exceptions are only logged
            // and do not change status.
            if (canceled || paused) {
                Logger.debug("UploadTask", "UploadTask(id = $_id) stopped: $e")
            } else {
                // failed
                status.set(3)
                Logger.error("UploadTask", "Task(id = $_id) is failed.", e)
                internalListener?.onError(this, e)
                monitorListener?.onError(e, networkMonitor.toString())
            }
        } finally {
            // Closes both resources on every path; either can still be null if a factory threw.
            inputStream?.close()
            processor?.close()
        }
    }

    fun pause() {
        paused = true
        // Before run() creates the processor, this is null, and the flag alone stops run() at its
        // next check.
        processor?.pause()
    }

    fun cancel() {
        canceled = true
        processor?.cancel()
    }

    fun setInternalListener(listener: UploadInternalListener) {
        this.internalListener = listener
    }

    fun setListener(listener: UploadListener?) {
        this.uploadListener = listener
    }

    override fun equals(other: Any?): Boolean {
        // Equality and hashing read the backing field, which build() has already set through the
        // id getter.
        return other is UploadTask && other._id == _id
    }

    override fun hashCode(): Int {
        return _id
    }

    override fun compareTo(other: UploadTask): Int {
        // Higher priority sorts first: with priorities 2 and 5, compareTo on the priority-2 task
        // gives 5 - 2 = 3, placing it after the other.
        return other.priority - _priority.get()
    }

    /**
     * The task is created up front and its private setters are written directly, so each builder
     * instance produces one task.
     */
    class Builder {
        private val task: UploadTask = UploadTask()
        private var processorFactory: IUploadProcessor.Factory? = null
        private var fileFactory: IFileProvider.Factory? = null

        fun withUrl(url: String): Builder {
            task.url = url
            return this
        }

        fun withPath(path: String): Builder {
            task.path = path
            return this
        }

        fun withListener(listener: UploadListener?): Builder {
            task.uploadListener = listener
            return this
        }

        fun withProcessorFactory(factory: IUploadProcessor.Factory): Builder {
            processorFactory = factory
            return this
        }

        fun withFileProviderFactory(factory: IFileProvider.Factory): Builder {
            fileFactory = factory
            return this
        }

        fun withMonitorListener(listener: MonitorListener?): Builder {
            task.monitorListener = listener
            return this
        }

        fun withConfig(config: UploadConfig): Builder {
            // Only non-null or non-empty config values override, so order matters: a factory set
            // by withConfig replaces one set earlier through withProcessorFactory, but not one set
            // later.
            if (config.fileProviderFactory != null) {
                fileFactory = config.fileProviderFactory!!
            }
            if (config.processorFactory != null) {
                processorFactory = config.processorFactory!!
            }
            if (config.fileName.isNotEmpty()) {
                task.fileName = config.fileName
            }
            if (config.fileKey.isNotEmpty()) {
                task.fileKey = config.fileKey
            }
            if (config.contentType.isNotEmpty()) {
                task.contentType = config.contentType
            }
            if (config.headers.isNotEmpty()) {
                task.headers.putAll(config.headers)
            }
            // An offset of zero or below leaves the default of 0.
            if (config.offset > 0) {
                task.offset = config.offset
            }
            if (config.idGenerator != null) {
                task.idGenerator = config.idGenerator!!
            }
            if (config.monitorListener != null) {
                task.monitorListener = config.monitorListener
            }
            return this
        }

        fun build(): UploadTask {
            // Building without either factory throws IllegalStateException.
            task.fileFactory = fileFactory ?: throw IllegalStateException("UploadTask needs a file provider factory")
            task.processorFactory = processorFactory ?: throw IllegalStateException("UploadTask needs a processor factory")
            // The default generator derives the id from url and path, so both must be set before
            // build().
            if (!task::idGenerator.isInitialized) {
                task.idGenerator = UrlPathIdGenerator(task.url, task.path)
            }
            // Reading task.id here triggers id generation, so the monitor and later equality
            // checks use the same id.
            task.networkMonitor = NetworkMonitor(task.id, NetworkMonitor.TYPE_UPLOAD)
            return task
        }

    }

}
