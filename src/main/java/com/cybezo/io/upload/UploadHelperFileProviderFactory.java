/*
 * Factory that gives each upload task its own RandomFileProvider to read the upload data from.
 */
package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

class UploadHelperFileProviderFactory implements IFileProvider.Factory {
    final UploadHelper helper;

    UploadHelperFileProviderFactory(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public IFileProvider create(IUploadTask uploadTask) {
        return new RandomFileProvider(uploadTask);
    }
}
