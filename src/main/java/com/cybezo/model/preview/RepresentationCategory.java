package com.cybezo.model.preview;

public enum RepresentationCategory {
    preview("preview"),//	预览版
    watermark_preview("watermark_preview");//	水印版

    private String state;

    RepresentationCategory(String state) {
        this.state = state;
    }
}
