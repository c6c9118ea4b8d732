package com.cybezo.service.scan.qrd;

import android.graphics.Bitmap;

/**
 * Called when there is a result to be sent back.
 */
public interface OnCaptureCallback {
    public void onCapture(String result, Bitmap bitmap);
}
