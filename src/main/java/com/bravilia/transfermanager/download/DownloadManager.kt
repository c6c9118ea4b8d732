/*
 * Starts downloads of a URL into dir/name on an executor and keeps one live DownloadTask per id,
 * so a repeat request only swaps the listener of the task already running. Each task takes its
 * factories and monitor from DownloadConfig where they are set, else from the manager. Each task
 * removes itself from the shared map through its finish callback. The Builder requires a
 * connection factory. It fills the rest with defaults: the default stream, a single-thread
 * executor that runs one task at a time, and a cache that remembers nothing.
 */
package com.bravilia.transfermanager.download

import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.download.cache.ICacheHandler
import com.bravilia.transfermanager.download.cache.NoCacheHandler
import com.bravilia.transfermanager.download.connection.IDownloadConnection
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream
import com.bravilia.transfermanager.download.stream.IDownloadStream
import com.bravilia.transfermanager.download.task.DownloadTask
import com.bravilia.transfermanager.download.task.IDownloadTask
import com.bravilia.transfermanager.id.UrlPathIdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

class DownloadManager private constructor(
        private val connectionFactory: IDownloadConnection.Factory,
        private val streamFactory: IDownloadStream.Factory,
        private val executor: Executor,
        private val cacheHandler: ICacheHandler,
        private val monitorListener: MonitorListener?
) {

    /**
     * Live tasks by id. pause and cancel take a task out before stopping it, and a task's finish
     * callback removes it only while the map still holds that same task.
     */
    private val tasks = ConcurrentHashMap<Int, DownloadTask>()
    /**
     * Counts every task created; DownloadTask.compareTo uses this value to order tasks, first
     * created first.
     */
    private val sequence = AtomicLong()

    fun download(url: String, dir: String, name: String, listener: DownloadListener?, config: DownloadConfig): Int {
        val path = File(dir, name).path
        // Unless the config supplies a generator, the id comes from url plus full path, so one URL
        // saved to two paths runs as two tasks.
        val id = (config.idGenerator ?: UrlPathIdGenerator(url, path)).getId()
        // Locked so that two calls for the same id cannot both find no live task and start two.
        synchronized(tasks) {
            val running = tasks[id]
            if (running != null && !running.isStopped) {
                Logger.debug(TAG, "download(id = $id) is running already; its listener is replaced.")
                running.listener = listener
                return id
            }
            // A stopped task left in the map is overwritten here. Its later finish callback then
            // removes nothing, because the entry no longer holds it.
            val task = DownloadTask(id, url, path, listener, config,
                    config.connectionFactory ?: connectionFactory,
                    config.streamFactory ?: streamFactory,
                    cacheHandler, config.monitorListener ?: monitorListener,
                    sequence.incrementAndGet()) { finished -> tasks.remove(finished.id, finished) }
            tasks[id] = task
            executor.execute(task)
            return id
        }
    }

    fun pause(id: Int) {
        tasks.remove(id)?.pause()
    }

    fun cancel(id: Int) {
        tasks.remove(id)?.cancel()
    }

    /**
     * False both when the id is absent and when its task is stopped.
     */
    fun contains(id: Int): Boolean = tasks[id]?.isStopped == false

    class Builder {
        private var connectionFactory: IDownloadConnection.Factory? = null
        private var streamFactory: IDownloadStream.Factory? = null
        private var executor: Executor? = null
        private var cacheHandler: ICacheHandler? = null
        private var monitorListener: MonitorListener? = null
        private var debug = false

        fun connectionFactory(factory: IDownloadConnection.Factory) = apply { connectionFactory = factory }

        fun streamFactory(factory: IDownloadStream.Factory) = apply { streamFactory = factory }

        fun executor(executor: Executor) = apply { this.executor = executor }

        fun cacheHandler(handler: ICacheHandler) = apply { cacheHandler = handler }

        fun monitorListener(listener: MonitorListener) = apply { monitorListener = listener }

        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun build(): DownloadManager {
            // A false flag leaves Logger.enabled as it was, and that switch is shared by every
            // manager in the process.
            if (debug) Logger.enabled = true
            return DownloadManager(
                    connectionFactory ?: throw IllegalStateException("DownloadManager needs a connectionFactory"),
                    streamFactory ?: DEFAULT_STREAM,
                    executor ?: Executors.newSingleThreadExecutor(),
                    cacheHandler ?: NoCacheHandler(),
                    monitorListener)
        }
    }

    private companion object {
        const val TAG = "DownloadManager"

        val DEFAULT_STREAM = object : IDownloadStream.Factory {
            override fun create(task: IDownloadTask): IDownloadStream = DefaultDownloadStream(task)
        }
    }
}
