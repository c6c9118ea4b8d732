package com.cybezo.io.upload;

import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.provider.RandomFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

class UploadHelper$4 implements IFileProvider.Factory {
    final UploadHelper helper;

    UploadHelper$4(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public IFileProvider create(IUploadTask uploadTask) {
        return new RandomFileProvider(uploadTask);
    }
}
