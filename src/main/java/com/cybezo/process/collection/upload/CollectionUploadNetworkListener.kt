/*
 * Reacts to network changes by parking or resuming uploads. When the network drops, or the
 * wifi-only setting is on without wifi, every executing, waiting or ready record has its handler
 * paused and is marked wait_for_net, with listeners notified. Once the network is usable, each
 * wait_for_net record is queued again through uploadRecord, which builds a new handler for it.
 */
package com.cybezo.process.collection.upload

import com.cybezo.model.config.SettingProvider
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.monitor.NetType
import com.cybezo.net.monitor.NetworkChangeListener
import com.cybezo.net.monitor.NetworkMonitor
import com.cybezo.process.collection.upload.CollectionUploadHelper.handlers
import com.cybezo.process.collection.upload.CollectionUploadHelper.listeners
import com.cybezo.process.collection.upload.CollectionUploadHelper.recordKey
import com.cybezo.process.collection.upload.CollectionUploadHelper.records
import com.cybezo.process.collection.upload.CollectionUploadHelper.uploadRecord

internal class CollectionUploadNetworkListener : NetworkChangeListener {
    override fun onNetworkChanged(connected: Boolean, type: NetType) {
        if (!connected || (SettingProvider.isWifiDownloadOnly() && !NetworkMonitor.isWifiConnected)) {
            records.forEach { record ->
                if (UploadState.isExecuting(record.state) || UploadState.isWaiting(record.state) || UploadState.isReady(record.state)) {
                    /**
                     * The paused handler stays in the map until upload replaces it.
                     */
                    handlers[record.recordKey()]?.pause()
                    record.state = UploadState.wait_for_net
                    listeners.values.forEach {
                        it.onCanceled(record)
                    }
                }
            }
        } else {
            records.forEach {
                if (UploadState.isWaitingForNet(it.state)) {
                    uploadRecord(it)
                }
            }
        }
    }

}
