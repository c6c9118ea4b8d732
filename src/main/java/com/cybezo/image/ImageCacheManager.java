/*
 * Loads an image into an ImageView through Glide. displayImage first copies the options' scale
 * type onto the view, then turns a bare relative path into an assets URI, then applies the Glide
 * transform that getRequestOptions picks for that scale type. The single shared instance keeps no
 * state.
 */
package com.cybezo.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用Glide把图片（网址、文件路径或assets下的相对路径）显示到ImageView，按DisplayImageOptions设置
 */
public class ImageCacheManager {
    private static final ImageCacheManager instance = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return instance;
    }

    /**
     * Glide请求的设置：按scaleType缩放，其余用Glide的缓存默认值（内存与磁盘缓存）
     */
    public static RequestOptions getRequestOptions(DisplayImageOptions options) {
        // Null options and a null scale type both end at the default RequestOptions. Only
        // FIT_CENTER, CENTER_CROP and CENTER_INSIDE map to a transform; any other scale type, such
        // as FIT_XY, gets none.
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
