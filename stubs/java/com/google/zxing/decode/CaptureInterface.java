// Stand-in for the barcode-scanner module's com.google.zxing.decode.CaptureInterface (what the scanning page offers the decode handler), with the module's own member names that the app overrides.
package com.google.zxing.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.view.ScanViewer;

public interface CaptureInterface {

    /** The activity showing the scanner. */
    Activity p();

    /** The camera in use. */
    CameraManager a();

    /** The handler that receives the decode messages. */
    Handler i();

    /** A code was decoded. */
    void a(Result rawResult, Bitmap barcode, float scaleFactor);

    /** Draws the viewfinder again. */
    void k();

    /** The viewfinder view. */
    ScanViewer n();
}
