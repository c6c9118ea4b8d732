package com.cybezo.file.upload.external.processor;

import android.support.annotation.Nullable;

import com.cybezo.model.space.SpaceLocation;

public interface IExternalUploadView {
    void onUploadStarted(@Nullable SpaceLocation location);

    void onUploadFailed(@Nullable SpaceLocation location, Exception e);
}
