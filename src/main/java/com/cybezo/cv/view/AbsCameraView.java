/*
 * Shows a live preview from the back-facing camera on a SurfaceView through the legacy
 * android.hardware.Camera API and hands each preview frame to a subclass. The surface lifecycle
 * drives it: surfaceCreated opens and configures the camera, calls onCameraOpened, rescales the
 * layout and binds the holder to start preview; surfaceChanged reconnects or reopens and rebinds;
 * surfaceDestroyed stops preview and releases the camera. Frames land in one reused byte buffer
 * that is queued again after each onFrame call, which runs under the view's monitor, the same lock
 * that guards the capturing flag used by takePicture. Touches during preview set a focus area and
 * run one auto-focus pass, then restore the earlier focus mode.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.tools.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

/**
 * Subclasses supply onCameraOpened, which receives the camera after configuration, and onFrame,
 * which gets each raw preview frame in the format returned by getPreviewFormat.
 */
public abstract class AbsCameraView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = AbsCameraView.class.getSimpleName();
    /**
     * Set only when openCamera opens a fresh camera; the size getters query the camera directly
     * while these are still null.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    private int previewFormat;
    private Camera camera;
    private CameraCallback cameraCallback;
    /**
     * Stays 1 until adjustLayout runs, then holds the factor by which the preview was scaled to
     * cover the view.
     */
    private float scaleRatio = 1;
    /**
     * Guarded by this view's monitor; set in takePicture, cleared in the JPEG callback, and reset
     * by openCamera.
     */
    boolean capturing = false;
    private boolean previewing = false;
    private Debug logger;
    /**
     * Sized in startPreview as width*height*bitsPerPixel/8; for example, 640x480 at 12 bits per
     * pixel gives 460800 bytes.
     */
    private byte[] buffer;

    public AbsCameraView(Context context) {
        super(context);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AbsCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setCameraCallback(CameraCallback cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onStop() {
    }

    /**
     * onError receives exceptions caught in the surface callbacks, onPreviewStateChanged gets true
     * from startPreview and false from stopPreview, and onFrameAvailable fires after each onFrame
     * returns.
     */
    public interface CameraCallback {
        void onError(Exception r);

        void onPreviewStateChanged(boolean previewing);

        void onFrameAvailable();

    }

    /**
     * Every constructor calls this; without the holder registration the surface callbacks never
     * run, so the camera is never opened. An override that skips super loses that registration.
     */
    protected void init() {
        logger = new Debug(TAG);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Order matters: adjustLayout reads the preview size that openCamera chose, and
        // bindPreviewDisplay starts preview only after the layout is set. If the camera failed to
        // open, the null camera makes a later step throw, and that exception goes to onError.
        try {
            openCamera();
            onCameraOpened(camera);
            adjustLayout();
            bindPreviewDisplay(holder);
        } catch (Exception e) {
            if (cameraCallback != null)
                cameraCallback.onError(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // An existing camera is reconnected and keeps its earlier configuration, so the preview
        // and picture sizes are not recomputed for the new surface size.
        try {
            openCamera();
            bindPreviewDisplay(holder);
        } catch (Exception e) {
            if (cameraCallback != null)
                cameraCallback.onError(e);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Does the same as release(), but reports failures to the callback.
        try {
            stopPreview();
            releaseCamera();
        } catch (Exception e) {
            if (cameraCallback != null)
                cameraCallback.onError(e);
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Holding the monitor makes takePicture and isCapturing wait while a frame is processed.
        synchronized (this) {
            onFrame(data);
        }
        if (cameraCallback != null) {
            cameraCallback.onFrameAvailable();
        }
        // With setPreviewCallbackWithBuffer the camera fills only queued buffers, so without
        // re-queuing the one buffer, delivery stops after the first frame.
        camera.addCallbackBuffer(buffer);
    }

    protected abstract void onCameraOpened(Camera camera);

    protected abstract void onFrame(byte[] data);

    public void turnOffFlash() {
        setTorch(false);
    }

    public void release() {
        stopPreview();
        releaseCamera();
    }

    protected byte[] getBuffer() {
        return buffer;
    }

    public int getPreviewFormat() {
        return previewFormat;
    }

    /**
     * Reuses an existing camera through reconnect; if that throws, the reference is dropped and a
     * new one is opened. Full configuration happens only on a fresh open.
     */
    private void openCamera() {
        if (camera != null) {
            try {
                camera.reconnect();
            } catch (IOException e) {
                e.printStackTrace();
                camera = null;
            }
        }
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When opening fails, this returns with camera null and leaves the capturing and
            // previewing flags unchanged.
            if (camera == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                camera.enableShutterSound(true);
            }

            Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only if supported; otherwise the device's default
            // mode stays.
            if (focusModes != null && focusModes.contains(FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(FOCUS_MODE_CONTINUOUS_PICTURE);

            // The preview size is chosen first because the picture size must match its aspect
            // ratio.
            previewSize = choosePreviewSize(parameters);
            pictureSize = choosePictureSize(parameters, previewSize);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(ImageUtils.getDisplayOrientation(getContext()));
            // The format is read back, not set, so frames use the device's default preview format.
            previewFormat = parameters.getPreviewFormat();
        }
        capturing = false;

        previewing = false;
    }


    /**
     * Sorts by descending area, then returns the largest size whose aspect ratio is within 0.01 of
     * the preview's and whose longer side is under 4000. With a 1280x720 preview, 4160x2340 is
     * skipped and 3840x2160 is returned; if none qualify, the largest size is used.
     */
    private Camera.Size choosePictureSize(Parameters parameters, Camera.Size previewSize) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        Collections.sort(sizes, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareArea((Camera.Size) o, (Camera.Size) o2);
            }

            /**
             * 比较两个对象的大小
             * @param s1 尺寸1
             * @param s2 尺寸2
             * @return 1 表示 s1 &lt;  s2
             */
            private int compareArea(Camera.Size s1, Camera.Size s2) {
                int area1 = s1.width * s1.height;
                int area2 = s2.width * s2.height;
                // The inverted result yields descending area; Collections.sort is stable, so sizes
                // with equal areas keep their listed order.
                if (area1 < area2) return 1;
                else if (area1 > area2) return -1;
                else return 0;
            }
        });

        float previewRatio = 1.0f * previewSize.width / previewSize.height;

        for (Camera.Size size : sizes) {
            float ratio = 1.0f * size.width / size.height;
            if (Math.abs(previewRatio - ratio) < 0.01f && Math.max(size.width, size.height) < 4000)
                return size;
        }
        return sizes.get(0);
    }

    /**
     * At rotation 90 or 270 the sensor's width and height are swapped before comparing, so a
     * 1080x1920 view (ratio 0.5625) matches 1920x1080. The 0.3 tolerance also admits 1440x1080
     * (0.75). A zero view height makes the ratio infinite or NaN, so no size matches and the
     * largest size is returned.
     */
    private Camera.Size choosePreviewSize(Parameters parameters) {
        float ratio = 1.0f * getWidth() / getHeight();
        int rotation = ImageUtils.getDisplayOrientation(getContext());
        List<Camera.Size> origin = parameters.getSupportedPreviewSizes();
        Collections.sort(origin, new Comparator() {
            @Override
            public int compare(Object o, Object o2) {
                return compareArea((Camera.Size) o, (Camera.Size) o2);
            }

            /**
             * 比较两个对象的大小
             * @param s1 尺寸1
             * @param s2 尺寸2
             * @return 1 表示 s1 &lt;  s2
             */
            private int compareArea(Camera.Size s1, Camera.Size s2) {
                int area1 = s1.width * s1.height;
                int area2 = s2.width * s2.height;
                if (area1 < area2) return 1;
                else if (area1 > area2) return -1;
                else return 0;
            }
        });

        List<Camera.Size> candidates = new ArrayList<>();
        for (Camera.Size size : origin) {
            float aspectRatio = 1f * ((rotation == 90 || rotation == 270) ? size.height : size.width) / ((rotation == 90 || rotation == 270) ? size.width : size.height);

            if (Math.abs(ratio - aspectRatio) < 0.3f) {
                // Inserting at the front reverses the descending sort, so candidates end up in
                // ascending area.
                candidates.add(0, size);
            }
        }

        if (!candidates.isEmpty()) {
            // candidates are in ascending area order: take the first one at least as large as the view.
            for (Camera.Size size : candidates) {
                // For a 1080x1920 view (area 2073600), 1280x720 is skipped and 1920x1080 (area
                // 2073600) is returned.
                if (size.width * size.height >= getWidth() * getHeight()) {
                    return size;
                }
            }
            // If no candidate covers the view, the largest candidate is used.
            return candidates.get(candidates.size() - 1);
        }

        // If no size has a close aspect ratio, the largest supported size is used.
        return origin.get(0);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * A null camera throws here, which is caught and logged, and previewing stays false. The
     * buffer is reallocated only when the required length changes; for example, 1920x1080 at 12
     * bits per pixel needs 3110400 bytes.
     */
    public void startPreview() {
        try {
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = params.getPreviewSize();
            int pixelSize = ImageFormat.getBitsPerPixel(params.getPreviewFormat());
            int length = size.width * size.height * pixelSize / 8;
            if (buffer == null || buffer.length != length)
                buffer = new byte[length];
            camera.addCallbackBuffer(buffer);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            camera.cancelAutoFocus();
            previewing = true;
            if (cameraCallback != null)
                cameraCallback.onPreviewStateChanged(previewing);
        } catch (Exception e) {
            Log.e(TAG, "Error while START preview for camera", e);
        }
    }

    /**
     * The display must be bound before preview starts. Failures here are logged only and never
     * reach cameraCallback.
     */
    private void bindPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Error while START preview for camera", e);
        }
    }

    /**
     * The flag is cleared and listeners are told even when no camera is open.
     */
    public void stopPreview() {
        try {
            previewing = false;
            if (cameraCallback != null)
                cameraCallback.onPreviewStateChanged(previewing);
            if (camera != null) {
                camera.stopPreview();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while STOP preview for camera", e);
        }
    }

    /**
     * Any mode other than "off" counts as on, so a camera in auto flash mode is switched to off.
     */
    public void toggleFlash() {
        setTorch(!isFlashOn());
    }

    public void setTorch(boolean active) {
        try {
            if (camera != null) {
                Parameters parameters = this.camera.getParameters();
                // These strings match Parameters.FLASH_MODE_TORCH and FLASH_MODE_OFF; a device
                // that rejects the mode throws in setParameters, and that exception is printed.
                parameters.setFlashMode(active ? "torch" : "off");
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFlashOn() {
        if (camera != null) {
            Parameters parameters = camera.getParameters();
            String flashMode = parameters.getFlashMode();
            // A null flash mode also returns true, since "off".equals(null) is false.
            return !"off".equals(flashMode);
        }
        return false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public boolean isCapturing() {
        synchronized (this) {
            return capturing;
        }
    }

    /**
     * Uses the cached size first, then the camera's current value, and falls back to 0x0 when no
     * camera is open or the query throws.
     */
    public SizeD getPreviewSize() {
        if (previewSize != null)
            return new SizeD(previewSize.width, previewSize.height);
        else {
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                return new SizeD(size.width, size.height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new SizeD(0, 0);

        }
    }

    public SizeD getPictureSize() {
        if (pictureSize != null) {
            return new SizeD(pictureSize.width, pictureSize.height);
        } else {
            try {
                Camera.Size size = camera.getParameters().getPictureSize();
                return new SizeD(size.width, size.height);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new SizeD(0, 0);
        }
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /**
     * Treats the view as portrait: the preview's short side is matched to the view width and its
     * long side to the height, and the larger ratio is taken so the preview covers the view. For a
     * 1080x1920 view and a 1440x1080 preview, the ratios are 1 and 1.333, so the width becomes
     * (int)(1.333*1080)=1440 and the height is left unchanged.
     */
    private void adjustLayout() {
        Camera.Size bestSize = camera.getParameters().getPreviewSize();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (bestSize != null && layoutParams != null) {
            //find ratio to fit preview into views
            float widthRatio = 1.0f * getWidth() / Math.min(bestSize.width, bestSize.height);
            float heightRatio = 1.0f * getHeight() / Math.max(bestSize.width, bestSize.height);
            if (widthRatio < heightRatio) {
                scaleRatio = heightRatio;
                layoutParams.width = (int) (heightRatio * Math.min(bestSize.width, bestSize.height));
            } else {
                scaleRatio = widthRatio;
                layoutParams.height = (int) (widthRatio * Math.max(bestSize.width, bestSize.height));
            }
            requestLayout();
        }
    }

    /**
     * Returns without action if no camera is open or a capture is already in progress; the
     * capturing flag is cleared before the caller's callback runs, so that callback can start
     * another capture.
     */
    public void takePicture(final Camera.PictureCallback callback) {
        synchronized (this) {
            synchronized (this) {
                if (camera == null || capturing) {
                    return;
                }
                capturing = true;
            }
            // The raw-image callback is null, so only the JPEG data reaches the third callback.
            camera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {

                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    synchronized (AbsCameraView.this) {
                        capturing = false;
                    }
                    if (callback != null)
                        callback.onPictureTaken(data, camera);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focuses only while previewing; the event is still passed to the superclass either way.
        if (camera != null && previewing) {
            focusAt(event, camera);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets a 300-unit square focus area with weight 800 when the device supports focus areas. If
     * FOCUS_MODE_AUTO is unsupported, it returns before setParameters, so the area is not applied.
     */
    private void focusAt(MotionEvent event, Camera camera) {
        int w = getWidth();
        int h = getHeight();
        Rect coordinate = calculateFocusRect(event.getX(), event.getY(), 1f, w, h);

        camera.cancelAutoFocus();
        Parameters param = camera.getParameters();
        if (param.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(new Camera.Area(coordinate, 800));

            param.setFocusAreas(focusAreas);
        } else {
            Log.i(TAG, "focus areas not supported");
        }
        List<String> focusModes = param.getSupportedFocusModes();
        if (focusModes == null || !focusModes.contains(FOCUS_MODE_AUTO)) return;
        // The earlier mode is restored when the scan finishes, whether it succeeded or not.
        final String currentFocusMode = param.getFocusMode();
        param.setFocusMode(FOCUS_MODE_AUTO);
        camera.setParameters(param);

        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Parameters parameters = camera.getParameters();
                parameters.setFocusMode(currentFocusMode);
                camera.setParameters(parameters);
            }
        });
    }

    /**
     * Maps view pixels to the camera area space of -1000..1000. A tap at (540,960) in a 1080x1920
     * view gives the rect (-150,-150,150,150); a tap at (0,0) gives (-1000,-1000,-850,-850) after
     * clamping.
     */
    private static Rect calculateFocusRect(float x, float y, float coefficient, int afViewWidth, int afViewHeight) {
        int FOCUS_AREA_SIZE = Float.valueOf(300 * coefficient).intValue();
        final int centerX = (int) (x / afViewWidth * 2000 - 1000);
        final int centerY = (int) (y / afViewHeight * 2000 - 1000);

        int left = clamp(centerX - FOCUS_AREA_SIZE / 2, -1000, 1000);
        int top = clamp(centerY - FOCUS_AREA_SIZE / 2, -1000, 1000);
        int right = clamp(centerX + FOCUS_AREA_SIZE / 2, -1000, 1000);
        int bottom = clamp(centerY + FOCUS_AREA_SIZE / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, right, bottom);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Keeps x within [min,max] inclusive.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
