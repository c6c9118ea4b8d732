/*
 * Image helpers between Android graphics and OpenCV: working out the camera-to-display rotation,
 * reading an image's size, decoding a file scaled down to a target box, converting between ARGB
 * Bitmaps and RGBA Mats, and building a Matrix that draws a rotated image fitted and centered in a
 * rectangle. readImageSize falls back to FileUtils.readJpegInfo when Android cannot report bounds,
 * and decodeSampledBitmap builds on readImageSize. The two conversion methods share the byte order
 * R, G, B, A per pixel, so a Mat from bitmapToMat goes back through matToBitmap with the same
 * channel order.
 */
package com.cybezo.cv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import java.io.IOException;

public class ImageUtils {

    /**
     * Combines the display rotation with the first back camera's sensor orientation as (camera -
     * display + 360) % 360. Example: a sensor at 90 gives 0 with the display at ROTATION_90 and
     * 180 with ROTATION_270. Without a window manager the display counts as 0.
     */
    public static int getDisplayOrientation(Context context) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        }
        // Used when no back-facing camera is found or the camera query throws.
        int cameraOrientation = 90;
        try {
            int count = Camera.getNumberOfCameras();
            for (int id = 0; id < count; id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraOrientation = info.orientation;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (cameraOrientation - degrees + 360) % 360;
    }

    /**
     * Returns {width, height}. The bounds-only decode reads the header without allocating pixels;
     * if it reports no size, the JPEG header is parsed directly, and if that also fails the bounds
     * values are returned as they are.
     */
    public static int[] readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            try {
                int[] info = FileUtils.readJpegInfo(FileUtils.readFile(path));
                return new int[]{info[0], info[1]};
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes at a reduced sample size, then scales down so the result fits inside targetWidth by
     * targetHeight with its aspect ratio kept; it never scales up. Non-positive targets skip both
     * steps and return the full decode, and a failed decode returns null.
     */
    public static Bitmap decodeSampledBitmap(String path, int targetWidth, int targetHeight) {
        int[] size = readImageSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (size[0] > 0 && size[1] > 0 && targetWidth > 0 && targetHeight > 0) {
            options.inSampleSize = OpenCvUtils.computeSampleSize(size[0], size[1], targetHeight, targetWidth);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || targetWidth <= 0 || targetHeight <= 0) {
            return bitmap;
        }
        // Example: a 2000x1500 decode with a 1000x1000 target gives scale min(0.5, 0.667) = 0.5
        // and a 1000x750 result.
        float scale = Math.min(1f * targetWidth / bitmap.getWidth(), 1f * targetHeight / bitmap.getHeight());
        if (scale < 1f) {
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same instance, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * Copies pixels into a CV_8UC4 Mat with height rows and width columns, bytes ordered R, G, B,
     * A per pixel; Android ints are ARGB, so 0x80FF0000 becomes FF 00 00 80. It holds an int array
     * and a byte array of the whole image at once.
     */
    public static Mat bitmapToMat(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            data[i * 4] = (byte) ((color >> 16) & 0xFF);
            data[i * 4 + 1] = (byte) ((color >> 8) & 0xFF);
            data[i * 4 + 2] = (byte) (color & 0xFF);
            data[i * 4 + 3] = (byte) ((color >>> 24) & 0xFF);
        }
        Mat mat = new Mat(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
        return mat;
    }

    /**
     * Gray and 3-channel Mats are widened to RGBA in a temporary Mat that is released after the
     * copy; a 4-channel Mat is read directly, and the caller's Mat is never released. The byte
     * copy expects 8-bit channels.
     */
    public static Bitmap matToBitmap(Mat mat) {
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        int width = rgba.cols();
        int height = rgba.rows();
        byte[] data = new byte[width * height * 4];
        rgba.get(0, 0, data);
        if (rgba != mat) {
            rgba.release();
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Repacks the R, G, B, A bytes into Android's ARGB int.
            pixels[i] = ((data[i * 4 + 3] & 0xFF) << 24)
                    | ((data[i * 4] & 0xFF) << 16)
                    | ((data[i * 4 + 1] & 0xFF) << 8)
                    | (data[i * 4 + 2] & 0xFF);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds a Matrix that maps a srcWidth by srcHeight image, rotated by angle degrees, to the
     * largest size that fits inside dst, centered there. Any zero or negative size returns the
     * identity matrix.
     */
    public static Matrix getFitMatrix(double srcWidth, double srcHeight, int angle, RectF dst) {
        Matrix matrix = new Matrix();
        if (srcWidth <= 0 || srcHeight <= 0 || dst.width() <= 0 || dst.height() <= 0) {
            return matrix;
        }
        // Only quarter turns of 90 or 270 swap the width and height used for fitting.
        boolean swap = angle == 90 || angle == 270;
        double rotatedWidth = swap ? srcHeight : srcWidth;
        double rotatedHeight = swap ? srcWidth : srcHeight;
        // Example: a 4000x3000 source at 90 degrees into 1080x1920 fits 3000x4000, so the scale is
        // min(0.36, 0.48) = 0.36 and the image is drawn at 1080x1440.
        float scale = (float) Math.min(dst.width() / rotatedWidth, dst.height() / rotatedHeight);
        // Order matters with post-concatenation: centering the source on the origin first makes
        // the rotation and scaling pivot around its middle before the final move to dst's center.
        matrix.postTranslate((float) (-srcWidth / 2), (float) (-srcHeight / 2));
        matrix.postRotate(angle);
        matrix.postScale(scale, scale);
        matrix.postTranslate(dst.centerX(), dst.centerY());
        return matrix;
    }
}
