package com.cybezo.image.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;
import com.cybezo.image.listener.ImageLoadingListener;

public class CustomBaseTarget<Z> extends BaseTarget<Z> {
    private String url;
    private int width;
    private int height;
    private ImageLoadingListener<Z> listener;

    public CustomBaseTarget(String url, int width, int height, ImageLoadingListener<Z> listener) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (listener != null)
            listener.onLoadingComplete(getUrl(), null, resource);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    public String getUrl() {
        return url;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(width, height);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null)
            listener.onLoadingStarted(getUrl(), null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null)
            listener.onLoadingCancelled(getUrl(), null);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null)
            listener.onLoadingFailed(getUrl(), null, null);
    }
}
