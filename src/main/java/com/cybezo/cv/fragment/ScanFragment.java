/*
 * Live camera scanner that finds a document outline in preview frames, draws it over the preview,
 * and captures pages by hand or automatically once the outline holds still. While the fragment is
 * resumed, a tracking thread runs the active tracker's worker on each new frame; results arrive in
 * onSquareFind, which updates the overlay, keeps a short history for the stability test and posts
 * UI work to the main thread. A capture saves the picture on a worker thread, adds a ScanInfo to
 * the shared data manager, then opens corner adjustment or goes back to the preview.
 */
package com.cybezo.cv.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.tracker.TrackerManager;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvUtils;
import com.cybezo.scan.R;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanFragment extends BaseScanFragment implements AbsCameraView.CameraCallback,
        SquareFindWorker.CallBack, Observer {

    /**
     * How many recent detection results are kept for the stability check.
     */
    private static final int TRACK_HISTORY = 6;
    /**
     * Passed with the history to OpenCvUtils.findStablePoint, which decides how they are applied.
     */
    private static final int STABLE_THRESHOLD = 4;
    private static final double STABLE_RATIO = 0.05;

    private ScanDataInterface scanDataInterface;
    private ScanDataManager dataManager;
    private TrackerManager trackerManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OpenCvCameraView cameraView;
    private QuadOverlayView overlayView;
    private TextView tipView;
    private TextView autoScanView;
    private ImageView thumbnailView;
    private TextView pageCountView;

    /**
     * Flags shared by the main thread, camera callbacks and worker threads: resumed ends the
     * tracking loop, frameAvailable marks an unprocessed frame, and capturing pauses tracking and
     * blocks new captures.
     */
    private volatile boolean resumed = false;
    private volatile boolean frameAvailable = false;
    private volatile boolean capturing = false;
    /**
     * Latest detection result, possibly null, used by manual capture.
     */
    private volatile PointInfo lastPointInfo;
    /**
     * Guarded by synchronizing on the list itself, because the tracking thread appends to it while
     * the main thread clears it.
     */
    private final List<PointInfo> history = new ArrayList<>();
    /**
     * Read and written only inside the synchronized startTracking and stopTracking.
     */
    private Thread trackThread;

    public static Fragment newInstance(ScanInfo scanInfo) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putParcelable("SCAN_INFO", scanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDataInterface = (ScanDataInterface) getActivity();
        dataManager = scanDataInterface.getManager();
        dataManager.addObserver(this);
        // Created once per fragment; it is attached to each new camera view and stopped in
        // onDestroyView.
        trackerManager = new TrackerManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scan, container, false);
        cameraView = (OpenCvCameraView) rootView.findViewById(R.id.camera_view);
        cameraView.setCameraCallback(this);
        trackerManager.attachView(cameraView);
        // The overlay is inserted at child index 1, above the root's first child and below the
        // later ones.
        overlayView = new QuadOverlayView(inflater.getContext());
        ((ViewGroup) rootView).addView(overlayView, 1, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipView = (TextView) rootView.findViewById(R.id.scan_tip);
        autoScanView = (TextView) rootView.findViewById(R.id.auto_scan);
        thumbnailView = (ImageView) rootView.findViewById(R.id.thumbnail);
        pageCountView = (TextView) rootView.findViewById(R.id.page_count);

        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setText(dataManager.getResId(ResType.string_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        autoScanView.setText(dataManager.getResId(ResType.string_auto_scan));
        autoScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state is not set here; updateAutoScan does that when the
                // manager reports "auto_scan_changed".
                boolean autoScan = !dataManager.isAutoScan();
                dataManager.setAutoScan(autoScan);
                scanDataInterface.onProgress(getString(dataManager.getResId(autoScan
                        ? ResType.string_mode_auto : ResType.string_mode_manual)));
            }
        });
        rootView.findViewById(R.id.flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleFlash();
                v.setSelected(cameraView.isFlashOn());
            }
        });
        rootView.findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual capture uses the latest detection, which is null when no outline has been
                // found.
                capture(false, lastPointInfo);
            }
        });
        rootView.findViewById(R.id.thumbnail_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor is not opened while a capture is still being saved.
                if (dataManager.getScanInfoCount() > 0 && !capturing) {
                    dataManager.showEdit(dataManager.getLastScanInfo());
                }
            }
        });
        updateAutoScan();
        updateThumbnail();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.hideSystemUi(getActivity());
        // 从角点调整返回：照片已确认
        dataManager.dotModifyPending = false;
        updateThumbnail();
        tipView.setText(dataManager.getResId(ResType.string_identifying));
        // resumed has to be true before the thread starts, or its loop would exit at once.
        resumed = true;
        startTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Stopping also clears the history, so old detections cannot set off an automatic capture
        // after resuming.
        stopTracking();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flash is turned off before the camera is released.
        if (cameraView != null) {
            cameraView.turnOffFlash();
            cameraView.release();
            cameraView.onStop();
        }
        trackerManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager.deleteObserver(this);
    }

    @Override
    public void onError(final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    scanDataInterface.onError(e);
                }
            }
        });
    }

    @Override
    public void onPreviewStateChanged(boolean previewing) {
        if (!previewing) {
            frameAvailable = false;
        }
    }

    @Override
    public void onFrameAvailable() {
        frameAvailable = true;
    }

    /**
     * A call does nothing while a thread is referenced, so repeated resumes do not start extra
     * tracking threads.
     */
    private synchronized void startTracking() {
        if (trackThread != null) {
            return;
        }
        trackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (resumed) {
                    // Polls every 30 ms while no new frame is ready, a capture is running or the
                    // preview is stopped; an interrupt from stopTracking during the sleep ends the
                    // thread.
                    if (!frameAvailable || capturing || !cameraView.isPreviewing()) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    // Cleared before the work, so a frame arriving meanwhile sets it again and is
                    // handled on the next pass.
                    frameAvailable = false;
                    try {
                        AbsTracker tracker = trackerManager.getActiveTracker();
                        // The worker runs on this thread with this fragment as its callback.
                        tracker.createWorker(ScanFragment.this, ImageUtils.getDisplayOrientation(cameraView.getContext())).run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "ScanTracker");
        trackThread.start();
    }

    private synchronized void stopTracking() {
        if (trackThread != null) {
            trackThread.interrupt();
            trackThread = null;
        }
        synchronized (history) {
            history.clear();
        }
    }

    @Override
    public void onSquareFind(final PointInfo pointInfo, int degree) {
        // Results that arrive after pausing are dropped.
        if (!resumed) {
            return;
        }
        lastPointInfo = pointInfo;
        // Called from the worker's thread; the overlay only stores coordinates and calls
        // postInvalidate, so this needs no main-thread post.
        overlayView.setQuad(pointInfo, cameraView.getPreviewSize(), degree, cameraView);
        PointInfo stable = null;
        synchronized (history) {
            history.add(pointInfo);
            // Keeps the newest TRACK_HISTORY entries, null results included: the seventh result
            // pushes out the oldest.
            while (history.size() > TRACK_HISTORY) {
                history.remove(0);
            }
            // The stability check runs only for a found outline in auto-scan mode with no capture
            // running; a stable result clears the history so the same run cannot trigger a second
            // capture.
            if (pointInfo != null && dataManager.isAutoScan() && !capturing) {
                stable = OpenCvUtils.findStablePoint(new ArrayList<>(history), STABLE_THRESHOLD, STABLE_RATIO, true);
                if (stable != null) {
                    history.clear();
                }
            }
        }
        final PointInfo stableInfo = stable;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                tipView.setText(dataManager.getResId(pointInfo == null ? ResType.string_identifying : ResType.string_scanning));
                // resumed is checked again because the fragment may pause between detection and
                // this post.
                if (stableInfo != null && resumed) {
                    capture(true, stableInfo);
                }
            }
        });
    }

    private void capture(final boolean autoCapture, final PointInfo pointInfo) {
        // Allows one capture at a time.
        if (capturing || cameraView == null) {
            return;
        }
        // When the page count has reached DocumentScan.maxPages, the limit tip is shown and
        // nothing is taken.
        if (dataManager.getScanInfoCount() >= DocumentScan.maxPages) {
            scanDataInterface.onProgress(getString(dataManager.getResId(ResType.string_max_page_tip), DocumentScan.maxPages));
            return;
        }
        capturing = true;
        // Records whether the picture callback ran before takePicture returned.
        final AtomicBoolean taken = new AtomicBoolean(false);
        // Read at shutter time and passed to savePicture, which stores it with auto-captured
        // corners.
        final SizeD previewSize = cameraView.getPreviewSize();
        cameraView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                taken.set(true);
                // Writing the file and decoding it run on their own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        savePicture(data, pointInfo, previewSize, autoCapture);
                    }
                }, "ScanPicture").start();
            }
        });
        // When neither the callback ran nor the camera reports a capture in progress, capturing is
        // reset at once so later captures are not locked out; otherwise savePicture resets it.
        if (!taken.get() && !cameraView.isCapturing()) {
            // 相机未打开或正在拍摄，这次没有拍摄
            capturing = false;
        }
    }

    /**
     * Runs on a worker thread: builds the ScanInfo, writes the camera bytes or, when none came,
     * the current preview frame, reads back the real image size and adds the page. Both the
     * success and the exception path post a reset of capturing to the main thread.
     */
    private void savePicture(byte[] data, PointInfo pointInfo, SizeD previewSize, boolean autoCapture) {
        try {
            AbsTracker tracker = trackerManager.getActiveTracker();
            final ScanInfo scanInfo = tracker.createScanInfo(cameraView, pointInfo, autoCapture);
            if (data != null && data.length > 0) {
                FileUtils.writeFile(scanInfo.getPath(), data);
            } else {
                savePreviewFrame(scanInfo.getPath());
            }
            int[] size = ImageUtils.readImageSize(scanInfo.getPath());
            // A non-positive width or height leaves the size that createScanInfo set.
            if (size[0] > 0 && size[1] > 0) {
                scanInfo.setImageSize(size[0], size[1]);
            }
            if (autoCapture && pointInfo != null) {
                // 自动拍摄时角点是预览画面的坐标
                scanInfo.setPreviewSize(previewSize.width, previewSize.height);
            }
            // Manual captures are marked from-preview and go to corner adjustment; automatic ones
            // are queued on the image pool here and return to the preview.
            scanInfo.setFromPreview(!autoCapture);
            dataManager.addScanInfo(scanInfo);
            if (autoCapture) {
                dataManager.getImageOperatePool().submit(scanInfo, null);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reset before the attachment check, so capturing does not stay set once the
                    // fragment is detached.
                    capturing = false;
                    if (!isAdded()) return;
                    if (scanInfo.isFromPreview()) {
                        dataManager.showDotModify(scanInfo);
                    } else {
                        cameraView.startPreview();
                        updateThumbnail();
                    }
                }
            });
        } catch (final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    capturing = false;
                    if (!isAdded()) return;
                    // Restarts the preview after a failed save so scanning can go on.
                    cameraView.startPreview();
                    scanDataInterface.onError(e);
                }
            });
        }
    }

    /**
     * Fallback when the camera gave no bytes: takes the current frame as RGBA, converts it to BGR
     * for imwrite and releases both Mats. An empty frame or a failed write throws, and savePicture
     * reports that through onError.
     */
    private void savePreviewFrame(String path) {
        Mat rgba = cameraView.getFrame(true);
        if (rgba.empty()) {
            throw new IllegalStateException("the camera gave no picture");
        }
        Mat bgr = new Mat();
        Imgproc.cvtColor(rgba, bgr, Imgproc.COLOR_RGBA2BGR);
        rgba.release();
        boolean written = Imgcodecs.imwrite(path, bgr);
        bgr.release();
        if (!written) {
            throw new IllegalStateException("can not save picture " + path);
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Observer calls may come from any thread, so handling is posted to the main thread and
        // skipped once the view is gone.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getView() == null) return;
                if ("auto_scan_changed".equals(data)) {
                    updateAutoScan();
                } else if ("scan_info_changed".equals(data)) {
                    updateThumbnail();
                }
            }
        });
    }

    private void updateAutoScan() {
        autoScanView.setSelected(dataManager.isAutoScan());
        // A mode change clears the history, so detections from before the change cannot set off a
        // capture.
        synchronized (history) {
            history.clear();
        }
    }

    private void updateThumbnail() {
        final ScanInfo last = dataManager.getLastScanInfo();
        int count = dataManager.getScanInfoCount();
        pageCountView.setText(count > 0 ? String.valueOf(count) : "");
        if (last == null) {
            thumbnailView.setImageBitmap(null);
            return;
        }
        // Decodes to the thumbnail's layout height, at least 1, so a zero or negative layout
        // height still gives a valid size.
        final int size = Math.max(1, thumbnailView.getLayoutParams().height);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the main thread; the bitmap is applied on the main thread only
                // while the fragment is attached.
                final Bitmap bitmap = ImageUtils.decodeSampledBitmap(last.getPath(), size, size);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || thumbnailView == null) return;
                        thumbnailView.setImageBitmap(bitmap);
                        // The thumbnail is turned by the page's stored angle rather than decoded
                        // rotated.
                        thumbnailView.setRotation(last.getAngle().getValue());
                    }
                });
            }
        }, "ScanThumbnail").start();
    }

    /**
     * Draws the detected quadrilateral over the preview, filled translucent and then stroked.
     * setQuad can run on any thread; it stores the mapped corners and asks for a redraw, and
     * onDraw reads them.
     */
    private static class QuadOverlayView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Each setQuad assigns a new array instead of writing into the old one; null means nothing
         * is drawn.
         */
        private float[] coords;

        QuadOverlayView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke is 3 dp converted to pixels with the display density.
            paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            paint.setColor(Color.rgb(0x2F, 0x8C, 0xFF));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.argb(0x40, 0x2F, 0x8C, 0xFF));
        }

        void setQuad(PointInfo pointInfo, SizeD previewSize, int degree, View cameraView) {
            float[] mapped = null;
            // Anything other than exactly four points clears the overlay.
            if (pointInfo != null && pointInfo.getPoints().size() == 4) {
                RectF bounds = new RectF(cameraView.getLeft(), cameraView.getTop(),
                        cameraView.getRight(), cameraView.getBottom());
                // Builds the transform from preview pixels, turned by degree, onto the camera
                // view's rectangle in its parent's coordinates.
                Matrix matrix = ImageUtils.getFitMatrix(previewSize.width, previewSize.height, degree, bounds);
                List<PointD> points = pointInfo.getPoints();
                mapped = new float[8];
                // Flattens the corners as x0,y0 through x3,y3, the layout mapPoints and onDraw
                // expect.
                for (int i = 0; i < 4; i++) {
                    mapped[i * 2] = (float) points.get(i).x;
                    mapped[i * 2 + 1] = (float) points.get(i).y;
                }
                matrix.mapPoints(mapped);
            }
            coords = mapped;
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Reads the field once, so a concurrent setQuad cannot swap the array during the draw.
            float[] current = coords;
            if (current == null) {
                return;
            }
            Path path = new Path();
            path.moveTo(current[0], current[1]);
            for (int i = 1; i < 4; i++) {
                path.lineTo(current[i * 2], current[i * 2 + 1]);
            }
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, paint);
        }
    }
}
