// Stand-in for the barcode-scanner module's com.google.zxing.decode.CaptureInterface (what the scanning page offers the decode handler), with the module's own member names that the app overrides.
package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

public interface CaptureInterface {

    Activity p();

    CameraManager a();

    Handler i();

    void a(Result rawResult, Bitmap barcode, float scaleFactor);

    void k();

    ScanViewer n();
}
