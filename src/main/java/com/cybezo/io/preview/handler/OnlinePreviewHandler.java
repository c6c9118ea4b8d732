package com.cybezo.io.preview.handler;

import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.io.preview.PreviewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class OnlinePreviewHandler extends PreviewHandler<String> {


    public OnlinePreviewHandler(LoadPreviewRequest request) {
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
                    case 1: {

                    }
                    break;
                    case 3: {
                        String url = (String) bullet.getPayload();

                        onResult(url);
                    }
                    break;
                }
            }

            @Override
            public void onError(Throwable e) {
                OnlinePreviewHandler.this.onError((Exception) e);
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
    public PreviewParams buildParams(String response) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Auth-Token", NetworkManager.getAuthToken());
        for (Header reqHeader : NetUtils.getCommonHeaders()) {
            headers.put(reqHeader.getName(), reqHeader.getValue());
        }
        PreviewParams.Builder builder = new PreviewParams.Builder()
                .setTitle(request.getFileItem().getName())
                .setUri(Uri.parse(response))
                .setHeaders(headers);
        if (request.getKind().equals(PreviewType.Category.wps)) {
            WpsCallback wpsCallback = new WpsCallback(new WpsCallback.Listener() {

            });
            builder.putExtra("WpsCallback", wpsCallback);
        }
        return builder.build();
    }


}
