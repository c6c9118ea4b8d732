/*
 * Receives upload events and keeps the helper's shared state in step: handlers get this object in
 * their constructors, and each callback persists the record with replaceAsync where needed,
 * updates the helper's records and handlers, and notifies the registered listeners. Pausing and
 * most failures remove the handler and call scheduleNext so the queue moves on. A failure caused
 * by an invalid upload token or an expired URL instead queues the record again through
 * uploadRecord.
 */
package com.cybezo.process.collection.upload

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import com.zenverel.core.CoreData
import com.cybezo.CybezoApplication
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.process.collection.upload.CollectionUploadHelper.handlers
import com.cybezo.process.collection.upload.CollectionUploadHelper.isQueueEmpty
import com.cybezo.process.collection.upload.CollectionUploadHelper.listeners
import com.cybezo.process.collection.upload.CollectionUploadHelper.recordKey
import com.cybezo.process.collection.upload.CollectionUploadHelper.records
import com.cybezo.process.collection.upload.CollectionUploadHelper.scheduleNext
import com.cybezo.process.collection.upload.CollectionUploadHelper.uploadRecord
import com.cybezo.service.push.NotificationSender

internal class CollectionUploadInternalListenerImpl : CollectionUploadInternalListener {

    /**
     * Called directly by the helper, not through the interface; the contains check keeps a record
     * that is queued again from appearing twice, while the database copy is replaced either way.
     */
    fun onRecordQueued(record: CollectionUploadRecord) {
        if (!records.contains(record)) {
            records.add(record)
        }
        CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
        listeners.values.forEach { it.onWaiting(record) }
    }

    override fun notifyStarted(record: CollectionUploadRecord) {
        CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
        listeners.values.forEach { it.onStart(record) }
    }

    override fun notifyStateChanged(record: CollectionUploadRecord, saveRecord: Boolean) {
        // Writes only when saveRecord is true; listeners are notified in both cases.
        if (saveRecord)
            CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
        listeners.values.forEach { it.onStart(record) }
    }

    override fun notifyPaused(record: CollectionUploadRecord) {
        // Removes the record from the queue and drops its handler, but still writes the record to
        // the database.
        records.remove(record)
        handlers.remove(record.recordKey())
        CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
        listeners.values.forEach { it.onProgress(record) }

        // Posts the notification only once the queue is empty, cancelling any earlier one with the
        // same id first.
        if (isQueueEmpty()) {
            val nm = CybezoApplication.getInstance()
            val activityIntent = Intent()
            val contentIntent = PendingIntent.getActivity(nm, 0, activityIntent, 0)
            val icon = BitmapFactory.decodeResource(nm.resources, com.cybezo.msg.R.drawable.icon)
            val notificationId = 11111
            NotificationSender.cancelById(nm, notificationId)
            NotificationSender.showNotification(nm, notificationId, null, "channel.app",
                    NotificationCompat.Builder(nm, "channel.app")
                            .setLargeIcon(icon)
                            .setContentText(nm.getString(R.string.collection_upload_completed))
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setOnlyAlertOnce(true)
                            .setAutoCancel(true)
                            .setContentIntent(contentIntent))
        }
        scheduleNext()
    }

    override fun notifyFailed(record: CollectionUploadRecord, exception: Exception) {
        // The handler goes first so a retry through uploadRecord builds a fresh one; the record
        // itself stays in the list.
        handlers.remove(record.recordKey())
        if (exception is NetworkException && (exception.exceptionType == NetworkException.NetExcep.invalid_upload_token || exception.exceptionType == NetworkException.NetExcep.url_expired)) {
            // Retries without telling listeners of the error; upload calls scheduleNext itself.
            uploadRecord(record)
        } else {
            CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
            listeners.values.forEach { it.onError(record, exception) }
            scheduleNext()
        }
    }

    override fun notifyCompleted(record: CollectionUploadRecord) {
        CoreData.getInstance().dao(CollectionUploadRecord::class.java).replaceAsync(record)
        listeners.values.forEach { it.onCanceled(record) }
    }

}
