/*
 * Keeps the app-wide upload queue: a list of upload records, a handler per record keyed by file
 * path plus folder id, and listener maps, all meant to be touched only on the main thread.
 * Enqueue, cancel and pause calls change record state, swap or drop handlers, persist through the
 * record DAO, and then call scheduleNext. scheduleNext starts the earliest-queued unfinished
 * record, so uploads run one at a time in queue order. At construction the helper registers for
 * network changes and reloads saved records in the background.
 */
package com.cybezo.io.upload;

import android.os.Looper;
import android.text.TextUtils;

import com.zenverel.core.CoreData;
import com.cybezo.ext.log.Witness;
import com.cybezo.ext.log.model.ThrowableModel;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.upload.handler.DirectUploadHandler;
import com.cybezo.io.upload.handler.ResumableUploadHandler;
import com.cybezo.io.upload.handler.UploadHandler;
import com.cybezo.io.upload.handler.UploadInternalListener;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;
import com.bravilia.transfermanager.upload.UploadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One shared instance, reached through the static field; the lists and maps below are plain
 * collections with no locking, so the main-thread rule in checkMainThread is what keeps them
 * consistent.
 */
public class UploadHelper {
    public static final UploadHelper instance = new UploadHelper();
    /**
     * Listeners are keyed by caller-chosen strings, so adding again under the same key replaces
     * the earlier listener instead of adding a second one.
     */
    final Map<String, UploadListener> listeners = new HashMap<>();
    final Map<String, UploadQueueListener> queueListeners = new HashMap<>();
    private final NetworkChangeListener networkListener = new UploadHelperNetworkListener(this);
    private final UploadInternalListener internalListener = new UploadHelperRecordListener(this);
    final List<NewUploadRecord> records = new ArrayList<>();
    /**
     * Handler per record, keyed the same way as keyOf; scheduleNext looks up the handler to start
     * here, so a record with no entry here cannot be started by it.
     */
    final Map<String, UploadHandler> handlers = new HashMap<>();
    /**
     * Uploads run on a single-thread executor, so at most one upload task runs on it at a time;
     * processors, file providers and error reporting call back into this helper.
     */
    private UploadManager uploadManager = new UploadManager.Builder()
            .executor(Executors.newSingleThreadExecutor())
            .processorFactory(new UploadHelperProcessorFactory(this))
            .fileProviderFactory(new UploadHelperFileProviderFactory(this))
            .monitorListener(new UploadHelperErrorMonitor(this))
            .build();

    private UploadHelper() {
        NetworkMonitor.INSTANCE.register(UploadHelper.class.getSimpleName(), networkListener);
        // Runs on Schedulers.io and delivers results on the main thread, so records may still be
        // empty just after the instance is created.
        recoverRecords();
    }

    public void validate() {
        checkMainThread();
    }

    public void uploadRecord(NewUploadRecord record) {
        enqueueUpload(record.folder_id, record.fileSavePath, record.target_file_id,
                TextUtils.isEmpty(record.fileName) ? SystemHelper.getFileName(record.fileSavePath) : record.fileName
        );
    }

    public void uploadFile(long folderId, UploadFileBeen file) {
        enqueueUpload(folderId, file.getPath(), file.getTarget_file_id(), file.getName());
    }

    public void enqueueUpload(long folderId, String absolutePath, long target_file_id, String name) {
        checkMainThread();
        // A file already executing or ready in the same folder is not queued again; waiting,
        // paused or failed records fall through and get a fresh handler.
        if (isUploading(absolutePath, folderId)) return;
        NewUploadRecord recordTemp = null;
        for (NewUploadRecord newUploadRecord : records) {
            // Matching is by key, not by record identity: path "/sdcard/a.jpg" in folder 12
            // matches any record whose key is "/sdcard/a.jpg#12".
            if (keyOf(newUploadRecord).equals(buildKey(absolutePath, folderId))) {
                recordTemp = newUploadRecord;
                break;
            }
        }
        UploadHandler handler;
        // An existing record that supports resuming gets a resumable handler, an existing one that
        // does not gets a direct handler, and an unknown file gets a new record with a direct
        // handler.
        if (recordTemp != null && recordTemp.supportResumable()) {
            handler = new ResumableUploadHandler(uploadManager, recordTemp, internalListener);
            recordTemp.setState(UploadState.wait);
            // Setting inqueueTime to now moves a re-enqueued record to the back of the queue order
            // that scheduleNext uses.
            recordTemp.inqueueTime = System.currentTimeMillis();
            internalListener.onRecordUpdated(recordTemp);
        } else if (recordTemp != null && !recordTemp.supportResumable()) {
            handler = new DirectUploadHandler(uploadManager, recordTemp, internalListener);
            recordTemp.setState(UploadState.wait);
            recordTemp.inqueueTime = System.currentTimeMillis();
            internalListener.onRecordUpdated(recordTemp);
        } else {
            recordTemp = new NewUploadRecord(folderId, target_file_id, absolutePath, name);
            handler = new DirectUploadHandler(uploadManager, recordTemp, internalListener);
            recordTemp.setState(UploadState.wait);
            recordTemp.inqueueTime = System.currentTimeMillis();
            internalListener.onRecordUpdated(recordTemp);
        }
        // Any handler already stored under this key is replaced; the old one is not cancelled
        // here.
        handlers.put(buildKey(absolutePath, folderId), handler);
        scheduleNext();
    }

    public void cancelAll() {
        checkMainThread();
        Iterator<NewUploadRecord> iterator = records.iterator();
        UploadHandler uploadHandler;
        while (iterator.hasNext()) {
            NewUploadRecord filte = iterator.next();
            // The handler is removed before cancelling, so scheduleNext cannot find and restart
            // it.
            uploadHandler = handlers.remove(keyOf(filte));
            if (uploadHandler != null) {
                uploadHandler.cancel();
            }
            filte.setState(UploadState.canceled);
            iterator.remove();
        }
        // The database is cleared in one call after the in-memory list is emptied; queue listeners
        // are not called from this loop.
        CoreData.getInstance().dao(NewUploadRecord.class).deleteAllAsync();
    }

    public void cancelRecord(NewUploadRecord record) {
        checkMainThread();
        // Dropping the handler first means the cancelled record can no longer be started, even if
        // it was the earliest in the queue.
        UploadHandler uploadHandler = handlers.remove(keyOf(record));
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
        Iterator<NewUploadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            NewUploadRecord next = iterator.next();
            if (!keyOf(next).equals(keyOf(record))) continue;
            next.setState(UploadState.canceled);
            iterator.remove();
            // Only the first record with a matching key is removed and deleted, by its stored
            // index; the loop then breaks.
            CoreData.getInstance().dao(NewUploadRecord.class).deleteByKeyAsync(next.getIndex());
            for (UploadListener listener : listeners.values()) {
                listener.onUploadCanceled(next);
            }
            for (UploadQueueListener listener : queueListeners.values()) {
                // Counts are taken after the removal, so they already leave out the cancelled
                // record.
                listener.onQueueChanged(getWaitingCount(), getActiveCount(), getFailedCount());
            }
            break;
        }
        scheduleNext();
    }

    public void pauseRecord(NewUploadRecord record) {
        checkMainThread();
        // Unlike cancel, the record stays in the list, marked paused and saved, so enqueueing the
        // same file again finds it and can resume it if it supports that.
        UploadHandler uploadHandler = handlers.remove(keyOf(record));
        if (uploadHandler != null) {
            uploadHandler.pause();
        }
        Iterator<NewUploadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            NewUploadRecord next = iterator.next();
            if (!keyOf(next).equals(keyOf(record))) continue;
            next.setState(UploadState.paused);
            CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(next);
            for (UploadListener listener : listeners.values()) {
                listener.onUploadPaused(next);
            }
            for (UploadQueueListener listener : queueListeners.values()) {
                listener.onQueueChanged(getWaitingCount(), getActiveCount(), getFailedCount());
            }
            break;
        }
        scheduleNext();
    }

    public void addListener(String key, UploadListener listener) {
        checkMainThread();
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        checkMainThread();
        listeners.remove(key);
    }

    public void addQueueListener(String key, UploadQueueListener listener) {
        checkMainThread();
        queueListeners.put(key, listener);
    }

    public void removeQueueListener(String key) {
        checkMainThread();
        queueListeners.remove(key);
    }

    public List<NewUploadRecord> getRecords() {
        checkMainThread();
        // Returns a copy of the list, but the records in it are the same objects, so changing a
        // record's fields still changes the queue.
        return new ArrayList<>(records);
    }

    public List<NewUploadRecord> getRecordsInFolder(long folder_id) {
        checkMainThread();
        // The result holds the same record objects as the queue; only the list is new.
        List<NewUploadRecord> mUploadRecords = new ArrayList<>();
        for (NewUploadRecord record : records) {
            if (record.folder_id == folder_id) {
                mUploadRecords.add(record);
            }
        }
        return mUploadRecords;
    }

    public boolean hasNoRecords() {
        checkMainThread();
        return records.isEmpty();
    }

    public int getWaitingCount() {
        checkMainThread();
        int count = 0;
        for (NewUploadRecord record : records) {
            if (UploadState.isWaiting(record.getState())) count++;
        }
        return count;
    }

    public int getActiveCount() {
        checkMainThread();
        int count = 0;
        for (NewUploadRecord record : records) {
            // Records waiting for network count as active, not waiting, so a stalled upload still
            // shows as in progress.
            if (UploadState.isExecuting(record.getState())
                    || UploadState.isWaitingForNet(record.getState())) {
                count++;
            }
        }
        return count;
    }

    public int getFailedCount() {
        checkMainThread();
        int count = 0;
        for (NewUploadRecord record : records) {
            if (UploadState.failed.equals(record.getState())) count++;
        }
        return count;
    }

    public boolean isUploading(String filePath, long folderId) {
        checkMainThread();
        for (NewUploadRecord record : records) {
            if (keyOf(record).equals(buildKey(filePath, folderId))) {
                // Only executing or ready states count as uploading; a waiting record returns
                // false even though it is queued.
                if (UploadState.isExecuting(record.getState()) || UploadState.isReady(record.getState()))
                    return true;
            }
        }
        return false;
    }

    // Starts the earliest queued unfinished record, if it is still waiting.
    final void scheduleNext() {
        // Picks the unfinished record with the smallest inqueueTime; for example A (100,
        // uploading) and B (200, wait) picks A, which is not waiting, so nothing new starts until
        // A finishes.
        if (!records.isEmpty()) {
            NewUploadRecord next = null;
            for (NewUploadRecord e : records) {
                if (!UploadState.isFinished(e.getState())) {
                    if (next == null || e.inqueueTime < next.inqueueTime) {
                        next = e;
                    }
                }
            }
            if (next != null) {
                if (next.getState().equals(UploadState.wait)) handlers.get(keyOf(next)).start();
            }
        }
    }

    final String keyOf(NewUploadRecord record) {
        return buildKey(record.fileSavePath, record.folder_id);
    }

    private String buildKey(String filePath, long folderId) {
        // Example: path "/sdcard/a.jpg" and folder 12 give "/sdcard/a.jpg#12"; the same path in
        // another folder gives a different key.
        return filePath + "#" + folderId;
    }

    private void recoverRecords() {
        Observable.create(new UploadHelperRecordsLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UploadHelperRecordsRestorer(this));
    }

    private void checkMainThread() {
        // Off the main thread this only logs a throwable and carries on; it does not throw or stop
        // the caller.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            Witness.log(ThrowableModel.create("UploadHelper", new Throwable("all methods of UploadHelper should be called in main thread!!")));
        }
    }
}
