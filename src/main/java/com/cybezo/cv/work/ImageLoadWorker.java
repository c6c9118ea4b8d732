/*
 * Background job that decodes the scan's image file near a target size, optionally runs
 * perspective correction on it, and hands the bitmap to a subclass. checkStopped is called between
 * each expensive step. setTargetSize should come before the work runs; with no target set, maxSize
 * is 0 and the fallback decode is skipped.
 */
package com.cybezo.cv.work;

import android.graphics.Bitmap;

import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.Mat;

public abstract class ImageLoadWorker extends Worker {
    protected final ScanInfo scanInfo;
    private int targetWidth;
    private int targetHeight;

    public ImageLoadWorker(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    protected void onPrepare() {
    }

    public abstract void onImageLoaded(Bitmap bitmap, ScanInfo scanInfo);

    public void setTargetSize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    @Override
    public void doWork() {
        onPrepare();
        checkStopped();
        int angle = scanInfo.getAngle().getValue();
        boolean swap = angle == 90 || angle == 270;
        int maxSize = Math.max(targetWidth, targetHeight);
        // Target sides are swapped for 90 and 270 degrees because the image is shown rotated; e.g.
        // a 1080x1920 target at 90 asks for 1920x1080.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(scanInfo.getPath(),
                swap ? targetHeight : targetWidth, swap ? targetWidth : targetHeight);
        // If the oriented request fails, a retry uses a square bound on the larger side.
        if (bitmap == null && maxSize > 0) {
            bitmap = ImageUtils.decodeSampledBitmap(scanInfo.getPath(), maxSize, maxSize);
        }
        checkStopped();
        if (bitmap == null) {
            return;
        }
        // Correction runs unless cropping is skipped, and the optimize flag forces it even then.
        if (!scanInfo.isSkipCrop() || scanInfo.isOptimize()) {
            Mat mat = ImageUtils.bitmapToMat(bitmap);
            checkStopped();
            Mat result = OpenCvUtils.correctPerspective(mat, scanInfo);
            checkStopped();
            Bitmap processed = ImageUtils.matToBitmap(result);
            result.release();
            // Guards against releasing the same Mat twice when the result is the input itself.
            if (mat != result) {
                mat.release();
            }
            // The unprocessed decode is recycled once the processed copy exists; onImageLoaded
            // gets whichever bitmap remains, and this worker keeps no reference to it.
            bitmap.recycle();
            bitmap = processed;
        }
        checkStopped();
        onImageLoaded(bitmap, scanInfo);
    }
}
