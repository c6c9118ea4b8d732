/*
 * Factory that pairs each upload task with an HttpUrlUploadProcessor reading through the file
 * provider passed in alongside it.
 */
package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.processor.IUploadProcessor;
import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

class UploadHelperProcessorFactory implements IUploadProcessor.Factory {
    final UploadHelper helper;

    UploadHelperProcessorFactory(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public IUploadProcessor create(IUploadTask uploadTask, IFileProvider fileProvider) {
        return new HttpUrlUploadProcessor(uploadTask, fileProvider);
    }
}
