package com.cybezo.opencv;

import android.content.Context;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.tracker.AbsTracker;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;

import java.util.List;

import org.opencv.core.Mat;

public class OpenCvTracker extends AbsTracker {

    private OpenCVScanner scanner = new OpenCVScanner();
    private OpenCvCameraView cameraView;

    public OpenCvTracker(Context context) {
        super(context);
    }

    public void setCameraView(AbsCameraView cameraView) {
        this.cameraView = (OpenCvCameraView) cameraView;
    }

    @Override
    public SquareFindWorker createWorker(SquareFindWorker.CallBack callBack, int degree) {
        return new SquareFindWorker(scanner, cameraView.getFrame(false), callBack, degree);
    }

    @Override
    public PointInfo detectPoints(Mat frame) {
        List<PointD> square = OpenCvUtils.toPointDList((List) scanner.detectDocument(frame).first);
        return (square == null || square.isEmpty()) ? null : new PointInfo(square);
    }
}
