package com.cybezo.tf;

import android.content.Context;

import com.cybezo.cv.model.Pair;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvCameraView;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class TFTracker extends AbsTracker {
    private final TFScanner scanner;
    private OpenCvCameraView cameraView;

    public TFTracker(Context context) {
        super(context);
        scanner = new TFScanner(context);
    }

    public void setCameraView(AbsCameraView cameraView) {
        this.cameraView = (OpenCvCameraView) cameraView;
    }

    @Override
    public SquareFindWorker createWorker(SquareFindWorker.CallBack callBack, int lastFrameRotate) {
        Mat mat = cameraView.getFrame(false);
        return new SquareFindWorker(scanner, mat, callBack, lastFrameRotate);
    }

    @Override
    public PointInfo detectPoints(Mat mat) {
        Pair pair = scanner.detectDocument(mat);
        List<PointD> pointList = new ArrayList<>();
        if (pair.first != null && !((List) pair.first).isEmpty()) {
            pointList.addAll(OpenCvUtils.toPointDList((List) pair.first));
        }
        return pointList.isEmpty() ? null : new PointInfo(pointList);
    }

    @Override
    public void reset() {
        super.reset();
        scanner.release();
    }

    public boolean isReady() {
        return scanner.isTimingEnabled();
    }
}
