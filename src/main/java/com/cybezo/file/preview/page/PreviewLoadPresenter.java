package com.cybezo.file.preview.page;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.file.R;
import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.PreviewListener;
import com.cybezo.io.preview.SimplePreviewListener;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.preview.Representation;

public class PreviewLoadPresenter extends BaseEventPresenter {
    PreviewLoadInterface view;
    private volatile LoadPreviewRequest request;
    private PreviewListener listener = new SimplePreviewListener() {

        @Override
        public void onProgress(long current, long total) {
            view.showProgress((int) current, getString(R.string.loading));
        }

        @Override
        public void onStop() {
            view.onLoadFinished();
        }

        @Override
        public void onError(Exception e) {
            view.showError(e, "");
        }

        @Override
        public void onPrepared(PreviewParams params) {
            view.showProgress(1000, getString(R.string.loading));
            view.onPreviewParams(params);
        }

        @Override
        public void onRepresentation(Representation representation) {
            super.onRepresentation(representation);
            view.onRepresentationReady(representation);
        }
    };

    public PreviewLoadPresenter(BasePageInterface pageInterface, PreviewLoadInterface pageManager) {
        super(pageInterface);
        this.view = pageManager;
    }

    public void load(LoadPreviewRequest request) {
        this.request = request;
        PreviewHelper.instance.startPreview(request, listener);
    }

    public void release() {
        if (request != null) {
            PreviewHelper.instance.cancelPreview(request.getFileItem());
        }
    }
}
