/*
 * Runs a barcode-scanning screen: a camera preview surface, an overlay viewfinder, and error
 * panels for a camera fault or a lost network connection. Once camera permission exists, the
 * camera is opened either as soon as the preview surface exists or right away if it already does.
 * A CaptureActivityHandler then decodes frames and reports results back through a(Result, Bitmap,
 * float). Results from the camera and from decodeImage() both go through handleResult(), which
 * beeps and passes the text to the callback. onResume, onPause and the network listener start and
 * stop scanning, and the shared surfaceReady, hasCameraPermission and activityHandler fields
 * decide which set-up path is taken.
 */
package com.cybezo.service.scan.qrd;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.service.R;
import com.cybezo.service.net.NetConnectionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.AmbientLightManager;
import com.google.zxing.common.BeepManager;
import com.google.zxing.common.InactivityTimer;
import com.google.zxing.common.IntentSource;
import com.google.zxing.decode.BitmapDecoder;
import com.google.zxing.decode.CaptureActivityHandler;
import com.google.zxing.decode.CaptureInterface;
import com.google.zxing.view.ScanViewer;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * The code scan box fragment
 */
public class CaptureFragment extends BaseFragment implements View.OnClickListener, CaptureInterface {
    /**
     * Created lazily by initCamera2 and reset to null in createView and onPause, so a null value
     * means no decode loop is running.
     */
    private CaptureActivityHandler activityHandler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private ScanViewer viewfinderView;

    private LinearLayout errorTipsLayout;
    private LinearLayout networkDisconnectLayout;
    /**
     * Set once and never cleared, so the camera error dialog appears at most once per fragment
     * instance.
     */
    private boolean cameraErrorDialogShown = false;
    /**
     * Receives decoded text; when null, handleResult shows the text in a short toast instead.
     */
    private OnCaptureCallback captureCallback;
    @Override
    public Activity p() {
        return getBaseActivity();
    }

    public void setCaptureCallback(OnCaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

   /**
    * Both the invalid-capture panel and the network panel register this fragment as their click
    * listener, so tapping either one retries scanning.
    */
   @Override
    public void onClick(View view) {
       if (view.getId() == R.id.invalidCapture ||view.getId() == R.id.networkDisconnect ) {
           if (activityHandler != null) {
               // Only posts the restart when a decode loop exists; the UI reset below happens
               // either way.
               activityHandler.sendEmptyMessageDelayed(R.id.zxing_restart_preview, 0);
           }
           inactivityTimer.onResume();
           hideErrorTips();
           viewfinderView.startScan();
       }
   }

    @Override
    public CameraManager a() {
        return cameraManager;
    }

    @Override
    public  Handler i() {
        return activityHandler;
    }

    @Override
    public  void a(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        handleResult(ResultParser.parseResult(rawResult).toString(), barcode);
    }

    /**
     * Shared end point for camera results and decodeImage(), so both give the same beep and the
     * same delivery.
     */
    void handleResult(String text, Bitmap barcode) {
        beepManager.playBeepSoundAndVibrate();
        if (captureCallback != null) {
            captureCallback.onCapture(text, barcode);
        } else {
           Toast.makeText(getContext(), "识别结果:" + text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected String getPageTag() {
        return CaptureFragment.class.toString();
    }


    /**
     * Opens the camera only on the first surfaceCreated after the surface was marked not ready, so
     * repeated callbacks do not reopen it.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (holder == null) {
                Log.e("CaptureFragment", "*** WARNING *** surfaceCreated() gave us a null surface!");
            }
            if (!surfaceReady) {
                surfaceReady = true;
                initCamera2(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppDebug.debug("CaptureFragment", "=====================>>>>>>>>>> surfaceDestroyed");
            // Clearing the flag makes initCameraPreview install this callback again and wait,
            // instead of opening the camera on a surface that no longer exists.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    };

    SurfaceView surfaceView;
    boolean surfaceReady;// the preview surface exists
    boolean hasCameraPermission = false; // camera permission has been granted

    CameraManager cameraManager;
    /**
     * Holds a result that arrived before activityHandler existed, so sendPendingResult can forward
     * it later.
     */
    private Result lastResult;
    private IntentSource intentSource;
    /**
     * These three decode settings are passed unchanged to CaptureActivityHandler when initCamera2
     * builds it.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(getBaseActivity());
        beepManager = new BeepManager(getBaseActivity());
        ambientLightManager = new AmbientLightManager(getBaseActivity());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_capture, null);
        // Clearing the handler here makes the next initCamera2 build a fresh decode loop for this
        // view.
        activityHandler = null;
        surfaceView = (SurfaceView) rootView.findViewById(R.id.capture_preview_view);
        viewfinderView = (ScanViewer) rootView.findViewById(R.id.capture_viewfinder_view);
        errorTipsLayout = (LinearLayout) rootView.findViewById(R.id.invalidCapture);
        networkDisconnectLayout = (LinearLayout) rootView.findViewById(R.id.networkDisconnect);
        intentSource = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;

        // each time we check permission
        if (!SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            // On grant, the camera is opened right away and the surface callback is also added;
            // initCamera2 returns early if the camera is already open, so the two paths cannot
            // open it twice.
            SystemPermissionHelper.requestCameraPermission(getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        surfaceView.setVisibility(View.VISIBLE);
                        hasCameraPermission = true;
                        cameraManager = new CameraManager(getContext().getApplicationContext());
                        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
                        initCamera2(surfaceHolder);

                        surfaceHolder.addCallback(surfaceCallback);
                        if (!SystemHelper.isNetworkAvailable(getContext())) {
                            showNetworkDisconnected();
                            return;
                        }
                        startScanning();
                    } else {
                        // Without the camera, the preview is hidden but the UI still starts
                        // scanning, so decodeImage() remains usable.
                        surfaceView.setVisibility(View.GONE); //Camera can not use
                        //Still can scan by QR picture
                        startScanning();
                    }
                }
            });
        } else {
            // When permission is already held, no camera work happens here; onResume opens the
            // preview.
            hasCameraPermission = true;
        }

        // Registered under the class's simple name, the same key that onDestroyView uses to
        // unregister it.
        NetConnectionManager.INSTANCE.registerNetConnectionListener(CaptureFragment.class.getSimpleName(), new NetConnectionManager.NetConnectionListener() {
            @Override
            public void onConnectionChanged(boolean hasNet) {
                if (hasNet) {
                    hideErrorTips();
                    viewfinderView.startScan();
                } else {
                    showNetworkDisconnected();
                }
            }
        });
        return rootView;
    }

    /**
     * Either opens the camera now, if the surface is already ready, or waits for surfaceCreated to
     * do it.
     */
    private void initCameraPreview() {
        if (cameraManager == null) {
            cameraManager = new CameraManager(getContext().getApplicationContext());
        }
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (surfaceReady) {
            // The surface already exists, so surfaceCreated() won't be called;
            // init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(surfaceCallback);
        }
    }




    /**
     * Starts only the UI side of scanning (beep settings, light sensor, inactivity timer,
     * viewfinder animation); the camera itself is opened by initCamera2.
     */
    protected void startScanning() {
        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();
        hideErrorTips();

          viewfinderView.startScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission, the permission callback in createView takes over starting the camera
        // and scanning.
        if (!hasCameraPermission) {
            return;
        }

        if (SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            initCameraPreview();
        }

        // The camera preview is still opened when offline; only the scanning UI is replaced by the
        // network panel.
        if (!SystemHelper.isNetworkAvailable(getContext())) {
            showNetworkDisconnected();
            return;
        }
        startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!hasCameraPermission) {
            return;
        }

        // The decode loop is stopped synchronously before the camera driver is closed below, so it
        // does not keep using a closed camera.
        if (activityHandler != null) {
            activityHandler.quitSynchronously();
            activityHandler = null;
        }

        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        viewfinderView.stopScan();
        if (cameraManager != null && SystemPermissionHelper.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            cameraManager.closeDriver();
        }

        // If the surface is already gone, the callback is removed here; initCameraPreview adds it
        // again on the next resume.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (beepManager != null) {
            beepManager.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetConnectionManager.INSTANCE.unregisterNetConnectionListener(CaptureFragment.class.getSimpleName());
    }

    /**
     * Opens the camera on the given surface, resizes the preview to cover the camera's aspect
     * ratio, passes the viewfinder's frame to the camera, and creates the decode handler. Camera
     * failures show an error dialog instead of crashing.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {

        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (cameraManager.isOpen()) {
            Log.w("CaptureFragment", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        try {
            cameraManager.openDriver(surfaceView, surfaceHolder);
            Camera.Size size = cameraManager.getPreviewSize();
            if (size != null) {
                // scale the preview view so it covers the camera's aspect ratio
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                if (params != null) {
                    // The view is compared with the preview in portrait order. For example, with a
                    // 1080x2160 view and a 1920x1080 preview, ratio = 1080/1080 = 1.0 and ratio2 =
                    // 2160/1920 = 1.125. Because ratio is smaller, the width becomes 1080*1.125 =
                    // 1215, so the height is filled and the width overflows.
                    float ratio = (float) surfaceView.getWidth() * 1.0f / (float) Math.min(size.width, size.height);
                    float ratio2 = (float) surfaceView.getHeight() * 1.0f / (float) Math.max(size.width, size.height);
                    if (ratio < ratio2) {
                        params.width = (int) ((float) Math.min(size.width, size.height) * ratio2);
                    } else {
                        // For example, with a 1080x1800 view and the same preview, ratio2 = 0.9375
                        // is the smaller value, so the height becomes 1920*1.0 = 1920 and the view
                        // is filled by width.
                        params.height = (int) ((float) Math.max(size.width, size.height) * ratio);
                    }
                    surfaceView.requestLayout();
                }
            }

            cameraManager.setFramingRect(viewfinderView.getFramingRect());

            if (activityHandler == null) {
                activityHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }

            // Called with nulls, this only forwards a result that was stored while the handler did
            // not yet exist.
            sendPendingResult(null, null);
        } catch (IOException ioe) {
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            showCameraErrorDialog();
        }
    }

    /**
     * While no handler exists, the given result is stored, and a null argument clears the stored
     * one. Once a handler exists, any newer or stored result is posted as a decode-succeeded
     * message and the store is emptied.
     */
    private void sendPendingResult(Bitmap barcode, Result rawResult) {
        if (activityHandler == null) {
            lastResult = rawResult;
        } else {
            if (rawResult != null) {
                lastResult = rawResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(activityHandler, R.id.zxing_decode_succeeded, lastResult);
                activityHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    private void showCameraErrorDialog() {
        if (cameraErrorDialogShown) {
            return;
        }
        cameraErrorDialogShown = true;
        SimpleDialogBuilder.builder().setOkText(getString(R.string.know))
                .setContent(getString(R.string.zxing_msg_camera_framework_bug))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().show(getSupportFragmentManager(), "camera_framework_bug");
    }

    /**
     * Decodes an image file instead of a camera frame. It returns true and delivers the text
     * through handleResult when a code is found, and false otherwise.
     */
    public boolean decodeImage(String path) {
        BitmapDecoder decoder = new BitmapDecoder(getBaseActivity());
        Result rawResult = decoder.decode(path);
        if (rawResult != null) {
            handleResult(ResultParser.parseResult(rawResult).toString(), decoder.getBitmap());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void k() {
        viewfinderView.invalidate();
    }

    /**
     * Hides both panels but does not restart the viewfinder animation; callers call startScan
     * themselves.
     */
    public void hideErrorTips() {
        errorTipsLayout.setVisibility(View.GONE);
        errorTipsLayout.setClickable(false);
        networkDisconnectLayout.setVisibility(View.GONE);
        networkDisconnectLayout.invalidate();
    }

    /**
     * Shows the invalid-capture panel with the given message and pauses the viewfinder; tapping
     * the panel reaches onClick to retry.
     */
    public void showErrorTips(String message) {
        errorTipsLayout.setVisibility(View.VISIBLE);
        ((TextView) errorTipsLayout.findViewById(R.id.errorTips)).setText(message);
        errorTipsLayout.setClickable(true);
        errorTipsLayout.setOnClickListener(this);

        networkDisconnectLayout.setVisibility(View.GONE);
        viewfinderView.stopScan();
    }

    /**
     * Shows only the network panel and pauses the viewfinder. The connection listener or a tap on
     * the panel hides it again.
     */
    public void showNetworkDisconnected() {
        errorTipsLayout.setVisibility(View.GONE);
        errorTipsLayout.setClickable(true);
        networkDisconnectLayout.setVisibility(View.VISIBLE);
        networkDisconnectLayout.setClickable(true);
        networkDisconnectLayout.setOnClickListener(this);
        viewfinderView.stopScan();
    }

    @Override
    public ScanViewer n() {
        return viewfinderView;
    }
}
