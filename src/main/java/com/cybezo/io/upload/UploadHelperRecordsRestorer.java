/*
 * Merges upload records loaded from the database into UploadHelper.records and restarts those that
 * can resume. onRecordsLoaded drops succeeded records, marks unfinished ones as waiting for
 * network, appends the rest to the shared list and re-sorts it. If the network allows, it then
 * uploads each record that is waiting for network. A load failure is only logged and reported, so
 * the list stays unchanged.
 */
package com.cybezo.io.upload;

import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.log.Witness;
import com.cybezo.ext.log.model.ThrowableModel;
import com.cybezo.io.upload.exception.WrappedUploadException;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.net.monitor.NetworkMonitor;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class UploadHelperRecordsRestorer extends SimpleObserver {
    final UploadHelper helper;

    UploadHelperRecordsRestorer(UploadHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onNext(Object o) {
        onRecordsLoaded((List) o);
    }

    /**
     * Finished records that did not succeed keep their state and stay listed, but they are not
     * restarted here. Only records that UploadState.isWaitingForNet accepts reach uploadRecord. A
     * null list skips the merge but still runs the network check over records already in the
     * helper.
     */
    public void onRecordsLoaded(List<NewUploadRecord> records) {
        if (records != null) {
            Iterator<NewUploadRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                NewUploadRecord record = iterator.next();
                if (UploadState.isSucceed(record.getState())) {
                    // Removing through the iterator keeps the loop valid and drops the record from
                    // the passed-in list, so succeeded uploads never reach helper.records.
                    iterator.remove();
                } else if (!UploadState.isFinished(record.getState())) {
                    record.setState(UploadState.wait_for_net);
                }
            }
            helper.records.addAll(records);
            Collections.sort(helper.records, new UploadHelperAddedTimeComparator(this));
        }
        // Uploads start only when connected and, if the isWifiDownloadOnly setting is on, only
        // over Wi-Fi. Otherwise the waiting records stay queued.
        if (NetworkMonitor.INSTANCE.isConnected() && (!SettingProvider.isWifiDownloadOnly() || SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifiConnected())) {
            for (NewUploadRecord record : helper.records) {
                if (UploadState.isWaitingForNet(record.getState())) {
                    helper.uploadRecord(record);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // The same wrapped message is written to the log and also reported. Nothing is retried.
        Witness.log(ThrowableModel.create("UploadHelper", new WrappedUploadException("recover upload records form db failed!", e)));
        Witness.report(new WrappedUploadException("recover upload records form db failed!", e));
    }
}
