package com.cybezo.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.listener.ImageLoadingListener;

public abstract class CustomImageTarget<Z> extends ImageViewTarget<Z> {
    private String url;
    private DisplayImageOptions options;
    private ImageLoadingListener<Z> listener;

    public CustomImageTarget(ImageView imageView, String url, DisplayImageOptions options) {
        this(imageView, url, options, null);
    }

    public CustomImageTarget(ImageView imageView, String url, DisplayImageOptions options, ImageLoadingListener<Z> listener) {
        super(imageView);
        this.url = url;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null) {
            listener.onLoadingCancelled(getUrl(), getView());
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null) {
            listener.onLoadingFailed(getUrl(), getView(), null);
        }
    }

    @Override
    protected void setResource(Z resource) {
        if (listener != null) {
            listener.onLoadingComplete(getUrl(), getView(), resource);
        }
    }

    public String getUrl() {
        return url;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoadingListener getListener() {
        return listener;
    }
}
