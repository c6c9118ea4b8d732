/*
 * Keeps a queue of collection upload records, each keyed by save path and process id, and moves
 * them through upload handlers built on one shared UploadManager. upload and uploadRecord choose a
 * resumable or direct handler, mark the record waiting and store the handler under its key.
 * scheduleNext then starts the earliest-queued unfinished record if it is still waiting. Cancel
 * and pause drop the handler, change the record's state, write the change through the CoreData dao
 * and, in some paths, notify listeners. The maps and list are plain collections, and most public
 * methods log a warning when called off the main thread.
 */
package com.cybezo.process.collection.upload

import android.os.Looper
import com.zenverel.core.CoreData
import com.cybezo.ext.log.Witness
import com.cybezo.ext.log.model.ThrowableModel
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.monitor.NetworkMonitor
import com.bravilia.transfermanager.upload.UploadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object CollectionUploadHelper {

    /**
     * Handlers keyed by recordKey; cancel and pause remove the entry, and scheduleNext can only
     * start a record whose handler is still here.
     */
    internal val handlers = HashMap<String, CollectionUploadHandler>()
    /**
     * scheduleNext scans this whole list for the smallest inqueueTime, so list order does not
     * decide which record runs next.
     */
    internal val records = ArrayList<CollectionUploadRecord>()
    /**
     * Keyed by tag, so adding a listener under an existing tag replaces the earlier one.
     */
    internal val listeners = HashMap<String, CollectionUploadListener>()

    private val networkListener = CollectionUploadNetworkListener()
    private val internalListener = CollectionUploadInternalListenerImpl()

    /**
     * One single-thread executor backs every transfer, so work handed to this manager runs one
     * task after another on a worker thread.
     */
    private val uploadManager: UploadManager = UploadManager.Builder()
            .executor(Executors.newSingleThreadExecutor())
            .processorFactory(HttpUrlProcessorFactory())
            .fileProviderFactory(RandomFileProviderFactory())
            .build()

    fun verifyMainThread() {
        assertMainThread()
    }

    fun uploadRecord(record: CollectionUploadRecord) {
        upload(record.processId, record.fileSavePath)
    }

    fun upload(processId: Long, path: String) {
        assertMainThread()

        // Returns at once when a record with this key is already executing, so a repeated call
        // does not start a second transfer; otherwise any earlier record with the same key is
        // reused.
        val lastRecord = if (isUploading(path, processId)) return
        else records.find { it.recordKey() == buildKey(path, processId) }

        // A known record that supports resuming gets a resumable handler, any other known record a
        // direct one, and an unknown path a new record with a direct handler; each branch sets
        // wait and stamps the current time, so scheduleNext orders it after older entries.
        val taskHandler =
                if (lastRecord != null && lastRecord.supportResumable()) {
                    CollectionResumableUploadHandler(uploadManager, lastRecord, internalListener).also {
                        lastRecord.state = UploadState.wait
                        lastRecord.inqueueTime = System.currentTimeMillis()
                        internalListener.onRecordQueued(lastRecord)
                    }
                } else if (lastRecord != null && !lastRecord.supportResumable()) {
                    CollectionDirectUploadHandler(uploadManager, lastRecord, internalListener).also {
                        lastRecord.state = UploadState.wait
                        lastRecord.inqueueTime = System.currentTimeMillis()
                        internalListener.onRecordQueued(lastRecord)
                    }
                } else {
                    val newRecord = CollectionUploadRecord(path, SystemHelper.getFileName(path), processId)
                    CollectionDirectUploadHandler(uploadManager, newRecord, internalListener).also {
                        newRecord.state = UploadState.wait
                        newRecord.inqueueTime = System.currentTimeMillis()
                        internalListener.onRecordQueued(newRecord)
                    }
                }
        // Replaces any handler already stored under the same key.
        handlers[buildKey(path, processId)] = taskHandler
        scheduleNext()
    }

    fun cancelAll() {
        assertMainThread()

        // Removing through the iterator lets records shrink while it is being walked.
        val i = records.iterator()
        while (i.hasNext()) {
            val record = i.next()
            handlers.remove(record.recordKey())?.cancel()
            record.state = UploadState.canceled
            i.remove()
        }
        // The database is cleared with one call rather than one delete per record.
        CoreData.getInstance().dao(CollectionUploadRecord::class.java).deleteAllAsync()
    }

    fun cancelByProcessId(processId: Long): List<CollectionUploadRecord> {
        assertMainThread()

        val cancelRecordList = ArrayList<CollectionUploadRecord>()

        val i = records.iterator()
        while (i.hasNext()) {
            val record = i.next()
            if (record.processId == processId) {
                handlers.remove(record.recordKey())?.cancel()
                record.state = UploadState.canceled
                i.remove()
                cancelRecordList.add(record)
                // Each matching record is deleted by its index, and the removed records are
                // returned to the caller.
                CoreData.getInstance().dao(CollectionUploadRecord::class.java).deleteByKeyAsync(record.index)
            }
        }
        return cancelRecordList
    }

    fun cancelRecord(target: CollectionUploadRecord) {
        assertMainThread()

        // The handler is cancelled even if no record with this key is left in the list.
        handlers.remove(target.recordKey())?.cancel()

        val i = records.iterator()
        while (i.hasNext()) {
            val record = i.next()
            if (record.recordKey() == target.recordKey()) {
                record.state = UploadState.canceled
                i.remove()
                CoreData.getInstance().dao(CollectionUploadRecord::class.java).deleteByKeyAsync(record.index)
                listeners.values.forEach { it.onPaused(record) }
                break
            }
        }

        scheduleNext()
    }


    fun pauseRecord(target: CollectionUploadRecord) {
        assertMainThread()

        // The paused record stays in records but has no handler, so scheduleNext cannot start it
        // until upload builds a new one.
        handlers.remove(target.recordKey())?.pause()

        for (record in records) {
            if (record.recordKey() == target.recordKey()) {
                record.state = UploadState.paused
                CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
                listeners.values.forEach {
                    it.onPaused(record)
                }
                break
            }
        }

        scheduleNext()
    }

    fun addListener(tag: String, listener: CollectionUploadListener) {
        assertMainThread()

        listeners.put(tag, listener)
    }

    /**
     * Unlike addListener, this does not check the thread.
     */
    fun removeListener(tag: String) {
        listeners.remove(tag)
    }

    fun getRecordsByProcessId(processId: Long): List<CollectionUploadRecord> {
        assertMainThread()

        val result = ArrayList<CollectionUploadRecord>()
        // A new list is returned, so callers can keep it while records changes.
        records.forEach {
            if (it.processId == processId) result.add(it)
        }
        return result
    }

    fun isQueueEmpty(): Boolean {
        assertMainThread()
        return records.isEmpty()
    }

    fun isUploading(path: String, processId: Long): Boolean {
        assertMainThread()
        // Only an executing state counts; a waiting or paused record with the same key lets upload
        // queue it again.
        return records.any { UploadState.isExecuting(it.state) && it.recordKey() == buildKey(path, processId) }
    }

    /**
     * For path /sdcard/a.zip and process 7 the key is /sdcard/a.zip#7.
     */
    internal fun CollectionUploadRecord.recordKey() = buildKey(fileSavePath, processId)

    // a record is identified by its save path together with its process id
    private fun buildKey(s: String, processId: Long) = s + "#" + processId

    // starts the unfinished record queued earliest, if it is still waiting
    internal fun scheduleNext() {
        if (!records.isEmpty()) {
            var taskToScheduled: CollectionUploadRecord? = null
            for (task in records) {
                if (!UploadState.isFinished(task.state))
                    if (taskToScheduled == null || task.inqueueTime < taskToScheduled.inqueueTime)
                        taskToScheduled = task
            }
            // If the earliest unfinished record is not waiting, nothing starts. Example: A waits
            // at 100 and B runs at 50; if B's state counts as unfinished, B is chosen, is not
            // waiting, and A stays queued until a later call.
            if (taskToScheduled != null && taskToScheduled.state == UploadState.wait) {
                handlers[taskToScheduled.recordKey()]?.start()
            }
        }
    }

    // reloads the stored records from the database
    private fun recover() {
        // The read runs on the io scheduler and results arrive on the main thread, as the other
        // methods require.
        Observable.create(RecoverSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CollectionUploadHelperRecoverObserver())
    }

    private fun assertMainThread() {
        // Only logs a Throwable through Witness; the calling method still goes on.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            Witness.log(ThrowableModel.create("CollectionUploadHelper", Throwable("all methods of UploadHelper should be called in main thread!!")))
        }
    }

    /**
     * Runs on first access to the object, before that first call's body.
     */
    init {
        NetworkMonitor.register(CollectionUploadHelper::class.java.simpleName, networkListener)
        recover()
    }
}
