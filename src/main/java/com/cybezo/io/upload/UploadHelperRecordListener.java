/*
 * Keeps the upload helper's record list, the database and all listeners in step with record
 * events. Each event saves the record asynchronously (progress only when asked), then notifies
 * upload listeners. Where the queue changes, it also sends queue listeners fresh waiting, active
 * and failed counts. Success and failure drop the record's handler and call scheduleNext. Success
 * also removes the record from the list and stores its file item.
 */
package com.cybezo.io.upload;

import com.zenverel.core.CoreData;
import com.cybezo.io.upload.handler.UploadInternalListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.NetworkException;

class UploadHelperRecordListener implements UploadInternalListener {
    final UploadHelper helper;

    UploadHelperRecordListener(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRecordUpdated(NewUploadRecord record) {
        // Adding only when absent keeps a record that is updated twice from appearing twice in the
        // list.
        if (!helper.records.contains(record)) helper.records.add(record);
        CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onUploadAdded(record);
        }
        for (UploadQueueListener listener : helper.queueListeners.values()) {
            listener.onQueueChanged(helper.getWaitingCount(), helper.getActiveCount(), helper.getFailedCount());
        }
    }

    @Override
    public void onRecordReady(NewUploadRecord record) {
        CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onUploadUpdated(record);
        }
    }

    @Override
    public void onRecordProgress(NewUploadRecord record, boolean persist) {
        // Progress reaches the database only when the caller asks, so progress updates can reach
        // listeners without a write on every tick.
        if (persist) CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onUploadUpdated(record);
        }
    }

    @Override
    public void onRecordSucceeded(NewUploadRecord record) {
        // The record leaves the in-memory list but is still saved below, so the database keeps its
        // final state.
        helper.records.remove(record);
        helper.handlers.remove(helper.keyOf(record));
        CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        FileFolderService.getInstance().replace(record.fileItem);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onUploadRemoved(record);
        }
        for (UploadQueueListener listener : helper.queueListeners.values()) {
            listener.onQueueChanged(helper.getWaitingCount(), helper.getActiveCount(), helper.getFailedCount());
        }
        helper.scheduleNext();
    }

    @Override
    public void onRecordFailed(NewUploadRecord record, Exception exception) {
        // The old handler is dropped before both the retry path and the failure path.
        helper.handlers.remove(helper.keyOf(record));
        if (exception instanceof NetworkException) {
            NetworkException ne = (NetworkException) exception;
            // An expired token or url is retried by enqueueing the record again
            if (ne.getExceptionType().equals(NetworkException.NetExcep.invalid_upload_token)
                    || ne.getExceptionType().equals(NetworkException.NetExcep.url_expired)) {
                // A retried record stays in the list and is neither saved nor reported as failed.
                helper.uploadRecord(record);
                return;
            }
        }
        // Unlike succeeded records, failed records stay in the in-memory list.
        CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onUploadFailed(record, exception);
        }
        for (UploadQueueListener listener : helper.queueListeners.values()) {
            listener.onQueueChanged(helper.getWaitingCount(), helper.getActiveCount(), helper.getFailedCount());
        }
        helper.scheduleNext();
    }

    @Override
    public void onRecordWaitingForNet(NewUploadRecord record) {
        // Saved and reported to upload listeners only. Queue listeners are not told, and no next
        // upload is scheduled.
        CoreData.getInstance().dao(NewUploadRecord.class).replaceAsync(record);
        for (UploadListener listener : helper.listeners.values()) {
            listener.onWaitingForNet(record);
        }
    }
}
