package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

public interface UploadListener {
    void onUploadAdded(NewUploadRecord record);

    void onUploadFailed(NewUploadRecord record, Exception e);

    void onUploadUpdated(NewUploadRecord record);

    void onUploadPaused(NewUploadRecord record);

    void onUploadRemoved(NewUploadRecord record);

    void onWaitingForNet(NewUploadRecord record);

    void onUploadCanceled(NewUploadRecord record);
}
