/*
 * Runs one document-corner detection on a single camera frame on a worker thread and reports the
 * outcome through CallBack. doWork converts a one-channel NV21 frame to RGBA, passes it to the
 * Scanner, and turns a four-point result into a PointInfo; any other outcome yields null. The
 * worker owns the frame and releases it whatever happens, and checkStopped between the steps lets
 * a cancel skip the remaining work and the callback.
 */
package com.cybezo.cv.work;

import com.cybezo.cv.Scanner;
import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

import java.util.List;

public class SquareFindWorker extends Worker {

    public interface CallBack {
        void onSquareFind(PointInfo pointInfo, int degree);
    }

    private final Scanner scanner;
    private final Mat frame;
    private final CallBack callBack;
    private final int degree;

    public SquareFindWorker(Scanner scanner, Mat frame, CallBack callBack, int degree) {
        this.scanner = scanner;
        this.frame = frame;
        this.callBack = callBack;
        this.degree = degree;
    }

    @Override
    public void doWork() {
        PointInfo pointInfo = null;
        try {
            checkStopped();
            if (frame != null && !frame.empty()) {
                Mat rgba = frame;
                if (frame.channels() == 1) {
                    rgba = new Mat();
                    // A one-channel Mat here is taken as a raw NV21 buffer and converted to a
                    // 4-channel RGBA image. This converted copy is released below, while the
                    // caller's frame is released in finally.
                    Imgproc.cvtColor(frame, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
                }
                checkStopped();
                Pair<List<Point>, Mat> result = scanner.detectDocument(rgba);
                if (rgba != frame) {
                    rgba.release();
                }
                if (result != null) {
                    if (result.first != null && result.first.size() == 4) {
                        List<PointD> points = OpenCvUtils.toPointDList(result.first);
                        // The second Mat is passed on only in debug mode, so the PointInfo becomes
                        // its owner; otherwise it is released just below.
                        pointInfo = new PointInfo(points, Debug.isEnabled() ? result.second : null);
                    }
                    if (result.second != null && !Debug.isEnabled()) {
                        result.second.release();
                    }
                }
            }
        } finally {
            if (frame != null) {
                frame.release();
            }
        }
        checkStopped();
        if (callBack != null) {
            // Called with null when there was no frame or result, or not exactly four corners, so
            // the receiver must handle null.
            callBack.onSquareFind(pointInfo, degree);
        }
    }
}
