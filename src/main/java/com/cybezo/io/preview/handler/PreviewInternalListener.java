package com.cybezo.io.preview.handler;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.model.preview.Representation;

public interface PreviewInternalListener {
    void onStart(LoadPreviewRequest request);

    void onProgress(LoadPreviewRequest request, int current, int total);

    void onSuccess(LoadPreviewRequest request, PreviewParams params);

    void onRepresentation(LoadPreviewRequest request, Representation representation);

    void onError(LoadPreviewRequest request, Exception e);

    void onCancel(LoadPreviewRequest request);
}
