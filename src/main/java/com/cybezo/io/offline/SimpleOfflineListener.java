package com.cybezo.io.offline;

import com.cybezo.model.transfer.NewOfflineRecord;

public class SimpleOfflineListener implements OfflineListener {
    @Override
    public void onAdded(NewOfflineRecord record) {

    }

    @Override
    public void onFailed(NewOfflineRecord record, Exception ex) {

    }

    @Override
    public void onFinished(NewOfflineRecord record) {

    }

    @Override
    public void onCanceled(NewOfflineRecord record) {

    }

    @Override
    public void onUpdated(NewOfflineRecord record) {

    }

    @Override
    public void onStarted(NewOfflineRecord record) {

    }

    @Override
    public void onSucceeded(NewOfflineRecord record) {

    }

    @Override
    public void onReady(NewOfflineRecord record) {

    }

    @Override
    public void onPaused(NewOfflineRecord record) {

    }

    @Override
    public void onWaitingForNet(NewOfflineRecord record) {

    }
}
