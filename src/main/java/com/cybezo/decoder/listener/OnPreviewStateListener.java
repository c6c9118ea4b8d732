package com.cybezo.decoder.listener;

public interface OnPreviewStateListener {
    void onPreviewStateChanged();
}
