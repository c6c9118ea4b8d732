package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.preview.Representation;

public class SimplePreviewListener implements PreviewListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onProgress(long done, long total) {

    }

    @Override
    public void onPrepared(PreviewParams params) {

    }

    @Override
    public void onRepresentation(Representation representation) {

    }
}
