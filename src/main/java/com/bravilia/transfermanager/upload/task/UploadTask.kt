package com.bravilia.transfermanager.upload.task

import android.text.TextUtils
import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.id.IdGenerator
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

    private companion object

    /**
     * task unique id
     */
    override val id: Int
        get() {
            if (_id == -1) {
                _id = idGenerator.generateId()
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
    override var contentType: String = "multipart/form-data; charset=utf-8"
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

    override fun updateOffset(offset: Long) {
        this.offset = offset
        networkMonitor.update(offset)
        internalListener?.onProgress(this)
    }

    override fun run() {
        if (canceled || paused) {
            Logger.debug("UploadTask", "UploadTask(id = $_id) has been canceled or paused before start.")
            return
        }
        var inputStream: IFileProvider? = null
        try {
            inputStream = fileFactory.create(this)
            processor = processorFactory.create(this, inputStream)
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
            if (!canceled && !paused) {
                val result = processor!!.upload()
                // finished
                status.set(5)
                internalListener?.onSuccess(this, result)
            }
        } catch (e: Exception) {
            // failed
            status.set(3)
            Logger.error("UploadTask", "Task(id = $_id) is failed.", e)
            internalListener?.onError(this, e)
            monitorListener?.onError(e, networkMonitor.toString())
        } finally {
            inputStream?.close()
            processor?.close()
        }
    }

    fun pause() {
        paused = true
        processor?.pause()
    }

    fun cancel() {
        canceled = true
        processor?.cancel()
    }

    fun setInternalListener(listener: UploadInternalListener) {
        this.internalListener = listener
    }

    fun setListener(listener: UploadListener) {
        this.uploadListener = listener
    }

    override fun equals(other: Any?): Boolean {
        return other is UploadTask && other._id == _id
    }

    override fun hashCode(): Int {
        return _id
    }

    override fun compareTo(other: UploadTask): Int {
        return other.priority - _priority.get()
    }

    class Builder {
        private val task: UploadTask = UploadTask()
        private lateinit var processorFactory: IUploadProcessor.Factory
        private lateinit var fileFactory: IFileProvider.Factory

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

        fun withConfig(config: UploadConfig): Builder {
            if (config.fileFactory != null) {
                fileFactory = config.fileFactory!!
            }
            if (config.processorFactory != null) {
                processorFactory = config.processorFactory!!
            }
            if (!TextUtils.isEmpty(config.fileName)) {
                task.fileName = config.fileName
            }
            if (!TextUtils.isEmpty(config.fileKey)) {
                task.fileKey = config.fileKey
            }
            if (!TextUtils.isEmpty(config.contentType)) {
                task.contentType = config.contentType
            }
            if (config.headers.isNotEmpty()) {
                task.headers.putAll(config.headers)
            }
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
            task.fileFactory = fileFactory
            task.processorFactory = processorFactory
            task.networkMonitor = NetworkMonitor(task.id, -1)
            return task
        }

    }

}
