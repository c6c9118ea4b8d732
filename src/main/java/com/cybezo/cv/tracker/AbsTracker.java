package com.cybezo.cv.tracker;

import android.content.Context;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.model.SizeD;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.cv.view.AbsCameraView;
import com.cybezo.cv.work.SquareFindWorker;
import com.cybezo.opencv.OpenCvUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Size;

public abstract class AbsTracker {

    protected final Context context;

    public AbsTracker(Context context) {
        this.context = context;
    }

    public abstract PointInfo detectPoints(final Mat src);

    public abstract SquareFindWorker createWorker(final SquareFindWorker.CallBack callBack, int callerId);

    public ScanInfo createScanInfo(final AbsCameraView cameraView, final PointInfo info, boolean autoCapture) {
        final SizeD previewSize = cameraView.getPreviewSize();
        final SizeD pictureSize = cameraView.getPictureSize();

        final int orientation = ImageUtils.getDisplayOrientation(context);

        double shrinkRatio = 1;
        final Size scaledSize = new Size();
        if (!autoCapture)
            shrinkRatio = OpenCvUtils.fitSizeRatio(new Size(pictureSize.width, pictureSize.height), new Size(previewSize.width, previewSize.height), scaledSize);

        PointInfo baseInfo;
        List<PointD> scaledPoints = new ArrayList<>();
        if (info == null) {
            scaledPoints.add(new PointD(0, 0));
            scaledPoints.add(new PointD(pictureSize.width, 0));
            scaledPoints.add(new PointD(pictureSize.width, pictureSize.height));
            scaledPoints.add(new PointD(0, pictureSize.height));
            baseInfo = new PointInfo(scaledPoints);
        } else {
            for (PointD point : info.getPoints()) {
                scaledPoints.add(new PointD(point.x * shrinkRatio, point.y * shrinkRatio));
            }
            baseInfo = new PointInfo(scaledPoints, info.getExtra());
        }

        String targetPath = FileUtils.getTargetPath(context);
        ScanInfo scanInfo = new ScanInfo(targetPath, baseInfo, orientation, (int) pictureSize.width, (int) pictureSize.height);
        return scanInfo;

    }

    public void reset() {
    }
}
