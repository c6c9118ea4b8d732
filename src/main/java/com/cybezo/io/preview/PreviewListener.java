package com.cybezo.io.preview;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.preview.Representation;

public interface PreviewListener {
    void onStart();

    void onStop();

    void onError(Exception e);

    void onProgress(long done, long total);

    void onPrepared(PreviewParams params);

    void onRepresentation(Representation representation);
}
