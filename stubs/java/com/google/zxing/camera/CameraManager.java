// Stand-in for the barcode-scanner module's com.google.zxing.camera.CameraManager (drives the camera preview): there is no camera device here, so opening succeeds but no preview frames ever arrive.
package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public final class CameraManager {

    private final Context context;
    private SurfaceHolder holder;
    private Rect framingRect;
    private boolean open;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void openDriver(SurfaceView surfaceView, SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No SurfaceHolder provided");
        }
        this.holder = holder;
        open = true;
    }

    public synchronized void closeDriver() {
        holder = null;
        open = false;
    }

    public synchronized Camera.Size getPreviewSize() {
        return null;
    }

    public synchronized void setFramingRect(Rect framingRect) {
        this.framingRect = framingRect == null ? null : new Rect(framingRect);
    }
}
