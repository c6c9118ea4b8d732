package com.cybezo.io.preview.handler;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.ZipRepretationStatus;
import com.cybezo.model.zip.ZipPreviewParams;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ZipFilePreviewHandler extends PreviewHandler<DataTypes.ZipFileListResponse> {

    public ZipFilePreviewHandler(LoadPreviewRequest request) {
        super(request);
        FileItem file = request.getFileItem();
        long reviewId = request.getReviewId();
        DataTypes.FileVersion fileVersion = request.getFileVersion();
        this.preview = PreviewUtils.createPreview(file, request.getKind(), reviewId, fileVersion);
    }

    @Override
    public void prepare() {
        super.prepare();
        start();
        this.preview.observe().subscribe(new Observer<PreviewBullet>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PreviewBullet previewBullet) {
                handleBullet(previewBullet);
            }

            private void handleBullet(PreviewBullet bullet) {
                switch (bullet.getKind()) {
                    case 2: {
                        DataTypes.ZipFileListResponse response = (DataTypes.ZipFileListResponse) bullet.getPayload();
                        ZipRepretationStatus status = ZipRepretationStatus.valueOf(response.status);
                        switch (status) {
                            case download_started:
                            case download_completed:
                            case check_started:
                            case check_completed:
                            case extract_started:
                            case extract_processing:
                            default:
                                break;
                        }
                    }
                    break;
                    case 3: {
                        DataTypes.ZipFileListResponse response = (DataTypes.ZipFileListResponse) bullet.getPayload();
                        onResult(response);
                    }
                    break;
                }
            }

            @Override
            public void onError(Throwable e) {
                ZipFilePreviewHandler.this.onError((Exception) e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public PreviewParams buildParams(DataTypes.ZipFileListResponse response) {
        PreviewParams previewParams = new PreviewParams.Builder()
                .setTitle(request.getFileItem().getName())
                .setSerializable(new ZipPreviewParams(request.getFileItem(), request.getFileVersion(), request.getReviewId(), response)).build();

        return previewParams;
    }

}
