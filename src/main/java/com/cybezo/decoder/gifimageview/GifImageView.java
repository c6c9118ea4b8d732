package com.cybezo.decoder.gifimageview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
        init();
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private GifDrawableImageViewTarget target;

    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.target = new GifDrawableImageViewTarget(this);
    }

    public void setGif(String path) {
        Glide.with(getContext()).asGif().load(path)
            .apply(new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(target);
    }

    public void clearGif() {
        try {
            if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
            Glide.with(getContext()).clear(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
