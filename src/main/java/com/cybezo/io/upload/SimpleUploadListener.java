package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

public class SimpleUploadListener implements UploadListener {
    @Override
    public void onUploadAdded(NewUploadRecord record) {
    }

    @Override
    public void onUploadFailed(NewUploadRecord record, Exception e) {

    }

    @Override
    public void onUploadUpdated(NewUploadRecord record) {

    }

    @Override
    public void onUploadPaused(NewUploadRecord record) {

    }

    @Override
    public void onUploadRemoved(NewUploadRecord record) {

    }

    @Override
    public void onWaitingForNet(NewUploadRecord record) {

    }

    @Override
    public void onUploadCanceled(NewUploadRecord record) {

    }
}
