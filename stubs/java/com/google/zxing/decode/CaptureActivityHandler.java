// Stand-in for the barcode-scanner module's com.google.zxing.decode.CaptureActivityHandler (runs the preview-and-decode loop of the scanning page): there are no camera frames to decode, so it only hands decoded results sent to it to the page and redraws the viewfinder on a restart.
package com.google.zxing.decode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * Decoded results reach the page only through messages whose what equals the ids looked up by
 * name. Once quitSynchronously sets DONE, later results and restarts are dropped. The page gets a
 * null bitmap and a scale of 1.0 here.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureInterface capture;
    private final CameraManager cameraManager;
    private final int decodeSucceededId;
    private final int restartPreviewId;
    private State state;

    public CaptureActivityHandler(CaptureInterface capture, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.capture = capture;
        this.cameraManager = cameraManager;
        Context context = capture.p();
        decodeSucceededId = context.getResources().getIdentifier("zxing_decode_succeeded", "id", context.getPackageName());
        restartPreviewId = context.getResources().getIdentifier("zxing_restart_preview", "id", context.getPackageName());
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == restartPreviewId) {
            restartPreviewAndDecode();
        } else if (message.what == decodeSucceededId) {
            if (state == State.DONE) {
                return;
            }
            state = State.SUCCESS;
            capture.a((Result) message.obj, null, 1.0f);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        removeMessages(decodeSucceededId);
        removeMessages(restartPreviewId);
    }

    private void restartPreviewAndDecode() {
        if (state != State.DONE) {
            state = State.PREVIEW;
            capture.k();
        }
    }
}
