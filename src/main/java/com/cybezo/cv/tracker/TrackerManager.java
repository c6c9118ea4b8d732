package com.cybezo.cv.tracker;

import android.content.Context;
import android.os.Build;

import com.cybezo.cv.tools.Debug;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvTracker;
import com.cybezo.tf.TFTracker;

public class TrackerManager {
    private final TFTracker tfTracker;
    private final OpenCvTracker openCvTracker;
    private final Debug logger = new Debug(TrackerManager.class.getSimpleName());

    public TrackerManager(Context context) {
        boolean is64Bit = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (String s : Build.SUPPORTED_ABIS) {
                if (s.equals("arm64-v8a")) {
                    is64Bit = true;
                    break;
                }
            }
        }
        boolean isMultiCore = Runtime.getRuntime().availableProcessors() >= 4;
        boolean isTfTrackEnable = is64Bit && isMultiCore;
        tfTracker = isTfTrackEnable ? new TFTracker(context) : null;
        openCvTracker = new OpenCvTracker(context);
    }

    public void attachView(OpenCvCameraView openCvCameraView) {
        if (tfTracker != null) {
            tfTracker.setCameraView(openCvCameraView);
        }
        if (openCvTracker != null) {
            openCvTracker.setCameraView(openCvCameraView);
        }
    }

    public AbsTracker getActiveTracker() {
        if (tfTracker != null && tfTracker.isReady()) {
            logger.log("当前使用 tensorflow tracker");
            return tfTracker;
        }
        logger.log("当前使用 opencv tracker");
        return openCvTracker;
    }

    public void stop() {
        if (tfTracker != null)
            tfTracker.reset();
    }
}
