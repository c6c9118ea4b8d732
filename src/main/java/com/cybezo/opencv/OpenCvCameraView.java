package com.cybezo.opencv;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.view.AbsCameraView;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class OpenCvCameraView extends AbsCameraView {
    private static final String TAG = OpenCvCameraView.class.getSimpleName();

    private Debug debug = new Debug(TAG);


    public OpenCvCameraView(Context context) {
        super(context);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OpenCvCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFrame(byte[] data) {
        if (frame != null) {
            frame.putData(0, 0, data);
        }
    }

    private JavaCameraFrame frame;

    @Override
    protected void onCameraOpened(Camera camera) {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (frame != null) {
                frame.release();
            }
            frame = new JavaCameraFrame(size.width, size.height, camera.getParameters().getPreviewFormat());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Mat getFrame(boolean matType) {
        debug.begin("转换照相机数据");
        Mat sourceMat = null;
        if (!(frame == null || frame.empty())) {
            sourceMat = frame.yuvMat.clone();
        }
        if (sourceMat == null) {//如果没有Frame保存数据那么新建一个
            return new Mat();
        }
        debug.end("转换照相机数据");
        if (matType) {
            Mat colorMat = new Mat();
            int previewFormat = getPreviewFormat();
            if (previewFormat == ImageFormat.NV21) {
                Imgproc.cvtColor(sourceMat, colorMat, 96, 4);
            } else if (previewFormat == ImageFormat.YV12) {
                Imgproc.cvtColor(sourceMat, colorMat, 100, 4);
            } else {
                throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
            }
            return colorMat;
        } else {
            return sourceMat;
        }
    }


    private static class JavaCameraFrame implements CameraBridgeViewBase.CvCameraViewFrame {
        private Mat rgbaMat;
        private Mat yuvMat;
        private int width;
        private int height;
        private int previewFormat;

        @Override
        public Mat gray() {
            return yuvMat.submat(0, height, 0, width);
        }

        @Override
        public Mat rgba() {
            if (previewFormat == ImageFormat.NV21) {
                Imgproc.cvtColor(yuvMat, rgbaMat, 96, 4);
            } else if (previewFormat == ImageFormat.YV12) {
                Imgproc.cvtColor(yuvMat, rgbaMat, 100, 4);
            } else {
                throw new IllegalArgumentException("Preview Format can be NV21 or YV12");
            }
            return rgbaMat;
        }

        public JavaCameraFrame(int width, int height, int previewFormat) {
            this(new Mat(height / 2 + height, width, CvType.CV_8UC1), width, height, previewFormat);
        }

        public JavaCameraFrame(Mat Yuv420sp, int width, int height, int previewFormat) {
            super();
            this.width = width;
            this.height = height;
            yuvMat = Yuv420sp;
            rgbaMat = new Mat();
            this.previewFormat = previewFormat;
        }

        public void release() {
            if (yuvMat != null)
                yuvMat.release();
            if (rgbaMat != null)
                rgbaMat.release();
        }

        public int putData(int row, int col, byte[] buffer) {
            if (yuvMat != null) {
                return yuvMat.put(row, col, buffer);
            }

            return -1;
        }

        public boolean empty() {
            return yuvMat == null || yuvMat.empty();
        }
    }
}
