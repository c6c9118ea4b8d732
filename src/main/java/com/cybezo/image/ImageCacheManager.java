/*
 * Loads images into ImageViews with Glide through one shared instance. DisplayImageOptions sets
 * both the view's scale type and a matching Glide transform.
 */
package com.cybezo.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageCacheManager {
    private static final ImageCacheManager instance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /**
     * FIT_CENTER, CENTER_CROP and CENTER_INSIDE map to the Glide transform of the same name. Null
     * options, a null scale type or any other scale type give default RequestOptions with no
     * transform.
     */
    public static RequestOptions getRequestOptions(DisplayImageOptions options) {
        ImageView.ScaleType scaleType = options == null ? null : options.getScaleType();
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            return RequestOptions.fitCenterTransform();
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            return RequestOptions.centerCropTransform();
        } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            return RequestOptions.centerInsideTransform();
        }
        return new RequestOptions();
    }

    public void displayImage(Context context, ImageView imageView, String uri, DisplayImageOptions options) {
        if (options != null && options.getScaleType() != null) {
            imageView.setScaleType(options.getScaleType());
        }
        Object model = uri;
        if (uri != null && !uri.contains("://") && !uri.startsWith("/")) {
            model = Uri.parse("file:///android_asset/" + uri);
        }
        Glide.with(context).load(model).apply(getRequestOptions(options)).into(imageView);
    }
}
