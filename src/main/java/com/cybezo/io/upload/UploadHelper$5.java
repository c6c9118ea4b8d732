package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.processor.IUploadProcessor;
import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

class UploadHelper$5 implements IUploadProcessor.Factory {
    final UploadHelper helper;

    UploadHelper$5(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public IUploadProcessor create(IUploadTask uploadTask, IFileProvider fileProvider) {
        return new HttpUrlUploadProcessor(uploadTask, fileProvider);
    }
}
