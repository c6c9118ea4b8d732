package com.cybezo.image.listener;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener<Bitmap> {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Exception failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
