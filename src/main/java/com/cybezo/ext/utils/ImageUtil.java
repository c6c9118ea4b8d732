/*
 * Bitmap helpers that decode assets or files downsampled by powers of two, read EXIF rotation,
 * rotate and recycle. Decoding takes two passes: a bounds-only pass reads the size, the sample
 * size is chosen from it, and then the real decode runs.
 */
package com.cybezo.ext.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static Bitmap decodeAssetBitmap(Context context, int width, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeAsset(context, assetPath, options);
            // If the bounds pass found no image, or the target width is not positive, null is
            // returned before any pixels are decoded.
            if (options.outWidth <= 0 || width <= 0) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, width, 0);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeAsset(context, assetPath, options);
            // Downsampling rarely hits the width exactly, so the result is scaled to it with the
            // aspect ratio kept: a 4000x3000 asset at width 900 samples by 4 to 1000x750, then
            // scales to 900x675.
            if (bitmap == null || bitmap.getWidth() == width) {
                return bitmap;
            }
            int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
            // createScaledBitmap can return the same bitmap when no scaling is needed, and that
            // one must stay alive.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decodeAsset(Context context, String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        // Keeps doubling while one more halving still leaves both sides at or above the request,
        // and a zero height request leaves the width alone to decide. Example: 4000x3000 with a
        // request of 1000x0 goes to 2, then 4, and stops because 4000/8 = 500 < 1000.
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees; flips, transposes and unreadable files
            // give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Returns the input itself for null or any multiple of 360. Otherwise it returns a new
        // bitmap, and the original is left for the caller to recycle.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
