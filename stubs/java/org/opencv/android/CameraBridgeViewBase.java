package org.opencv.android;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android camera bridge (its Android SDK is not served; the served OpenCV is the
 * desktop Java API): only the frame interface that the app's camera view implements.
 */
public abstract class CameraBridgeViewBase {

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }
}
