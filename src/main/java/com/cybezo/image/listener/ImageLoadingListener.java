package com.cybezo.image.listener;

import android.view.View;

public interface ImageLoadingListener<Z> {
    void onLoadingStarted(String uri, View view);

    void onLoadingFailed(String uri, View view, Exception failReason);

    void onLoadingComplete(String uri, View view, Z loadedImage);

    void onLoadingCancelled(String uri, View view);
}
