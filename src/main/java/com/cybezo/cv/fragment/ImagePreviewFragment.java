package com.cybezo.cv.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.Debug;
import com.cybezo.cv.view.imgdecoder.ImageSource;
import com.cybezo.cv.view.imgdecoder.SubsamplingScaleImageView;
import com.cybezo.cv.work.ImageLoadWorker;
import com.cybezo.cv.work.Worker;
import com.cybezo.scan.R;

public class ImagePreviewFragment extends BaseScanFragment {
    private ScanInfo scanInfo;
    SubsamplingScaleImageView imageView;
    private ScanDataManager dataManager;

    public static Fragment newInstance(ScanInfo scanInfo) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("SCAN_INFO", scanInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanInfo = getArguments().getParcelable("SCAN_INFO");
        dataManager = ((ScanDataInterface) getActivity()).getManager();
        dataManager.getImageOperatePool().submit(scanInfo, null);
    }

    public ScanInfo getScanInfo() {
        return scanInfo;
    }

    private View rootView;
    Debug logger = new Debug(ImagePreviewFragment.class.getSimpleName());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_image_preview, null);
            imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.image);
        }
        return rootView;
    }

    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            loadImage();
        }
        firstResume = false;
    }

    public void setScanInfo(ScanInfo _scanInfo) {
        scanInfo = _scanInfo;
        dataManager.getImageOperatePool().submit(scanInfo, null);
        loadImage();
    }

    public void applyScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
        if (rendered) {
            imageView.setOrientation(scanInfo.getAngle().getValue());
        } else {
            loadImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.recycle();
        }
    }

    private Worker worker;

    private void loadImage() {
        if (worker != null) worker.cancel();
        worker = new ImageLoadWorker(scanInfo) {
            @Override
            protected void onPrepare() {
                logger.begin("等待imageView绘制");
                if (imageView.getHeight() <= 0 || imageView.getWidth() <= 0) {
                    while (imageView.getWidth() <= 0 || imageView.getHeight() <= 0) {
                        checkStopped();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                setTargetSize(imageView.getWidth(), imageView.getHeight());
                logger.end("等待imageView绘制");
            }

            @Override
            public void onImageLoaded(Bitmap bitmap, ScanInfo scanInfo) {
                checkStopped();
                onImageReady(bitmap, scanInfo.getAngle());
            }
        };
        worker.execute();
    }

    private boolean rendered = false;

    final synchronized void onImageReady(final Bitmap image, final ScanInfo.Angle angle) {
        rendered = true;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setOrientation(angle.getValue());
                imageView.setImage(ImageSource.bitmap(image));
            }
        });
    }
}
