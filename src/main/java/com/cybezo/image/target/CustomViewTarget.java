package com.cybezo.image.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cybezo.image.listener.ImageLoadingListener;

public class CustomViewTarget<V extends View, Z> extends ViewTarget<V, Z> {
    private ImageLoadingListener<Z> listener;
    String url;

    public CustomViewTarget(V view, String url, ImageLoadingListener<Z> listener) {
        super(view);
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        if (listener != null)
            listener.onLoadingComplete(url, getView(), resource);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        if (listener != null)
            listener.onLoadingStarted(url, getView());
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        if (listener != null)
            listener.onLoadingCancelled(url, getView());
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (listener != null)
            listener.onLoadingFailed(url, getView(), null);
    }
}
