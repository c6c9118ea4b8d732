/*
 * Reacts to network changes for the upload helper's records. When the network is usable, it
 * restarts every record waiting for network. Otherwise it pauses each executing, waiting or ready
 * record, marks it wait_for_net and notifies all upload listeners.
 */
package com.cybezo.io.upload;

import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.monitor.NetType;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;

class UploadHelperNetworkListener implements NetworkChangeListener {
    final UploadHelper helper;

    UploadHelperNetworkListener(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onNetworkChanged(boolean connected, NetType type) {
        // The network counts as usable when connected and either the isWifiDownloadOnly setting is
        // off or wifi is connected. For example, a mobile data connection with that setting on
        // takes the pause branch.
        if (connected && (!SettingProvider.isWifiDownloadOnly() || SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifiConnected())) {
            for (NewUploadRecord record : helper.records) {
                if (UploadState.isWaitingForNet(record.getState())) {
                    helper.uploadRecord(record);
                }
            }
        } else {
            for (NewUploadRecord record : helper.records) {
                if (UploadState.isExecuting(record.getState())
                        || UploadState.isWaiting(record.getState())
                        || UploadState.isReady(record.getState())) {
                    helper.handlers.get(helper.keyOf(record)).pause();
                    record.setState(UploadState.wait_for_net);
                    for (UploadListener listener : helper.listeners.values()) {
                        listener.onWaitingForNet(record);
                    }
                }
            }
        }
    }
}
