package com.cybezo.file.preview.page;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.preview.Representation;

/**
 * 图片 文档/ 音频预览支持接口
 */
public interface PreviewLoadInterface {

    void startLoad(LoadPreviewRequest request);

    void onLoadFinished();

    void onPreviewParams(PreviewParams params);

    void showProgress(int progress, String content);

    void showError(Exception exception, String msg);

    void onRepresentationReady(Representation representation);
}
