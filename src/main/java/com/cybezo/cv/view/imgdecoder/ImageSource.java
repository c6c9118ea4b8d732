/*
 * Immutable holder that carries a bitmap to SubsamplingScaleImageView and can only be created
 * through the factory.
 */
package com.cybezo.cv.view.imgdecoder;

import android.graphics.Bitmap;

public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Rejects null up front, so a source always holds a bitmap.
     */
    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
