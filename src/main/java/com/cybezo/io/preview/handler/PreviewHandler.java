package com.cybezo.io.preview.handler;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.ProgressInterceptor;
import com.cybezo.io.preview.rx.RxPreview;
import com.cybezo.model.preview.Representation;

public abstract class PreviewHandler<R> {

    protected RxPreview preview;
    protected LoadPreviewRequest request;
    protected PreviewInternalListener listener;

    protected ProgressInterceptor progressInterceptor;

    public PreviewHandler(final LoadPreviewRequest request) {
        this.request = request;
        this.progressInterceptor = new ProgressInterceptor(0, 1000, new ProgressInterceptor.Listener() {

            @Override
            public void onProgress(int total, int current) {
                if (listener != null) {
                    listener.onProgress(request, total, current);
                }
            }
        });
    }


    public void setListener(PreviewInternalListener listener) {
        this.listener = listener;
    }


    public void prepare() {

    }

    public void cancel() {
        progressInterceptor.stop();
        preview.cancel();
        listener.onCancel(request);
    }

    public void start() {
        progressInterceptor.start();
        listener.onStart(request);

    }

    protected void onError(Exception e) {
        progressInterceptor.stop();
        this.listener.onError(request, e);
    }

    protected void onResult(R imageUrl) {
        progressInterceptor.stop();
        this.listener.onSuccess(request, buildParams(imageUrl));
    }

    protected void onRepresentation(Representation representation) {
        this.listener.onRepresentation(request, representation);
    }

    public abstract PreviewParams buildParams(R response);
}
