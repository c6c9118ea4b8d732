/*
 * Queues uploads on an executor and keeps the newest task per id, cancelling any older task that
 * shares it. Each task is built from the call's url, path, listener and config, plus the manager's
 * processor and file-provider factories. One shared internal listener passes each task's events on
 * to that task's own listener, and drops finished tasks from the map. By default uploads use
 * HttpUrlUploadProcessor with RandomFileProvider on a single-thread executor, so they run one
 * after another.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.Logger
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider
import com.bravilia.transfermanager.upload.provider.RandomFileProvider
import com.bravilia.transfermanager.upload.task.IUploadTask
import com.bravilia.transfermanager.upload.task.UploadInternalListener
import com.bravilia.transfermanager.upload.task.UploadTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class UploadManager private constructor(
        private val executor: Executor,
        private val processorFactory: IUploadProcessor.Factory,
        private val fileProviderFactory: IFileProvider.Factory,
        private val monitorListener: MonitorListener?
) {

    /**
     * Tasks by id that may still be running; pause, cancel, success and error all take entries
     * out.
     */
    private val tasks = ConcurrentHashMap<Int, UploadTask>()

    private val internalListener = object : UploadInternalListener {
        override fun onStart(task: IUploadTask) {
            task.listener?.onTaskStart(task)
        }

        override fun onProgress(task: IUploadTask) {
            task.listener?.onTaskProgress(task)
        }

        override fun onSuccess(task: IUploadTask, response: String) {
            // The two-argument remove drops the entry only if it still holds this task, so a
            // finishing task cannot evict a newer upload with the same id.
            tasks.remove(task.id, task)
            task.listener?.onTaskSuccess(task, response)
        }

        override fun onError(task: IUploadTask, e: Exception) {
            tasks.remove(task.id, task)
            task.listener?.onTaskFailed(task, e)
        }
    }

    fun upload(url: String, path: String, listener: UploadListener?, config: UploadConfig): Int {
        val task = UploadTask.Builder()
                .withUrl(url)
                .withPath(path)
                .withListener(listener)
                .withProcessorFactory(processorFactory)
                .withFileProviderFactory(fileProviderFactory)
                .withMonitorListener(monitorListener)
                .withConfig(config)
                .build()
        // Set before the task reaches the executor, so the listener is already in place when the
        // task runs.
        task.setInternalListener(internalListener)
        // The new task takes the map slot first, and then the old one is cancelled. If the old
        // task later reports success or error, the two-argument remove above leaves the new entry
        // in place.
        val previous = tasks.put(task.id, task)
        if (previous != null && previous !== task) {
            Logger.debug(TAG, "upload(id = ${task.id}) replaces the one running.")
            previous.cancel()
        }
        executor.execute(task)
        return task.id
    }

    fun pause(id: Int) {
        // Removed before pausing, so a paused upload is forgotten; a later upload call for it
        // builds a fresh task.
        tasks.remove(id)?.pause()
    }

    fun cancel(id: Int) {
        tasks.remove(id)?.cancel()
    }

    class Builder {
        private var executor: Executor? = null
        private var processorFactory: IUploadProcessor.Factory? = null
        private var fileProviderFactory: IFileProvider.Factory? = null
        private var monitorListener: MonitorListener? = null

        fun executor(executor: Executor) = apply { this.executor = executor }

        fun processorFactory(factory: IUploadProcessor.Factory) = apply { processorFactory = factory }

        fun fileProviderFactory(factory: IFileProvider.Factory) = apply { fileProviderFactory = factory }

        fun monitorListener(listener: MonitorListener) = apply { monitorListener = listener }

        fun build() = UploadManager(
                executor ?: Executors.newSingleThreadExecutor(),
                processorFactory ?: DEFAULT_PROCESSOR,
                fileProviderFactory ?: DEFAULT_FILE_PROVIDER,
                monitorListener)
    }

    private companion object {
        const val TAG = "UploadManager"

        val DEFAULT_PROCESSOR = object : IUploadProcessor.Factory {
            override fun create(task: IUploadTask, fileProvider: IFileProvider): IUploadProcessor =
                    HttpUrlUploadProcessor(task, fileProvider)
        }

        val DEFAULT_FILE_PROVIDER = object : IFileProvider.Factory {
            override fun create(task: IUploadTask): IFileProvider = RandomFileProvider(task)
        }
    }
}
