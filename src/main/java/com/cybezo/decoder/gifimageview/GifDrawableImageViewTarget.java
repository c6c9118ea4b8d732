package com.cybezo.decoder.gifimageview;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable> {

    private int loopCount;

    public GifDrawableImageViewTarget(ImageView view) {
        this(view, 0);
    }

    public GifDrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        this.loopCount = loopCount;
    }

    @Override
    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable>
        transition) {
        resource.setLoopCount(loopCount > 0 ? loopCount : GifDrawable.LOOP_FOREVER);
        super.onResourceReady(resource, transition);
    }

    @Override
    protected void setResource(GifDrawable resource) {
        if (resource != null) {
            view.setImageDrawable(resource);
            resource.start();
        }
    }

}
