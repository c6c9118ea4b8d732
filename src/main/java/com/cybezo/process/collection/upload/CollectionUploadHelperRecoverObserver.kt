/*
 * Restores upload records loaded from storage into CollectionUploadHelper.records. Succeeded
 * records are dropped, unfinished ones are marked as waiting for the network, finished ones are
 * kept as they are, and the merged list is re-sorted by added time. When the network settings
 * allow it, every record waiting for the network is started straight away. A loading failure is
 * logged and reported as a wrapped upload exception.
 */
package com.cybezo.process.collection.upload

import com.cybezo.ext.SimpleObserver
import com.cybezo.ext.log.Witness
import com.cybezo.ext.log.model.ThrowableModel
import com.cybezo.io.upload.exception.WrappedUploadException
import com.cybezo.model.config.SettingProvider
import com.cybezo.model.transfer.CollectionUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.monitor.NetworkMonitor

internal class CollectionUploadHelperRecoverObserver : SimpleObserver<Any>() {
    override fun onNext(o: Any) {
        // Unchecked cast, so the stream must emit a mutable list of CollectionUploadRecord.
        recoverRecords(o as MutableList<CollectionUploadRecord>)
    }

    fun recoverRecords(cachedRecords: MutableList<CollectionUploadRecord>) {
        // An empty list leaves the shared records untouched and starts nothing.
        if (cachedRecords.isNotEmpty()) {
            // Drop succeeded records; unfinished ones wait for the network before resuming
            val iterator = cachedRecords.iterator()
            while (iterator.hasNext()) {
                val record = iterator.next()
                if (UploadState.isSucceed(record.state)) {
                    iterator.remove()
                } else if (!UploadState.isFinished(record.state)) {
                    record.state = UploadState.wait_for_net
                }
            }
            CollectionUploadHelper.records.addAll(cachedRecords)
            CollectionUploadHelper.records.sortWith(CollectionUploadHelperAddedTimeComparator)
            // Uploads start only when connected and either the Wi-Fi-only setting is off or Wi-Fi
            // is up; otherwise the records stay waiting.
            if (NetworkMonitor.isConnected && (!SettingProvider.isWifiDownloadOnly()
                            || SettingProvider.isWifiDownloadOnly() && NetworkMonitor.isWifiConnected)) {
                // Walks the whole shared list, so records that were already waiting before this
                // recovery are started too.
                for (record in CollectionUploadHelper.records) {
                    if (UploadState.isWaitingForNet(record.state)) {
                        CollectionUploadHelper.uploadRecord(record)
                    }
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        Witness.log(ThrowableModel.create("CollectionUploadHelper",
                WrappedUploadException("recover collection upload records form db failed!", e)))
        Witness.report(WrappedUploadException("recover collection upload records form db failed!", e))
    }
}
