/*
 * Loads a scanned image and lets the user move the points held by DotModifyView over a downsampled
 * preview, with a DotZoomView magnifier attached to the activity window. The fragment takes its
 * ScanInfo from the activity's ScanDataManager using the index passed to newInstance. It builds
 * its views once per view lifetime, and on the first resume it decodes the image on a background
 * Worker once the dot view has been measured. Completing stores the modified points in the
 * ScanInfo and routes by its preview flag; back navigation routes by the same flag.
 */
package com.cybezo.cv.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.PointInfo;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.tools.SystemConfig;
import com.cybezo.cv.view.DotModifyView;
import com.cybezo.cv.view.DotZoomView;
import com.cybezo.cv.view.PreviewImageView;
import com.cybezo.cv.work.Worker;
import com.cybezo.opencv.OpenCvUtils;
import com.cybezo.scan.R;

import org.opencv.core.Size;

import java.util.List;

public class DotModifyFragment extends BaseScanFragment {
    DotModifyView dotModifyView;
    PreviewImageView previewImage;
    DotZoomView dotZoomView;
    private ScanDataInterface scanDataInterface;
    ScanDataManager dataManager;
    ScanInfo scanInfo;
    /**
     * Limits image loading to the first onResume after the view is created; onDestroyView sets it
     * back to true so a recreated view loads the image again.
     */
    private boolean firstResume = true;

    /**
     * 实例化
     */
    public static Fragment newInstance(int index) {
        DotModifyFragment fragment = new DotModifyFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment created another way has no
        // arguments here.
        int index = getArguments().getInt("INDEX");
        // The host activity must implement ScanDataInterface, or this cast throws
        // ClassCastException.
        scanDataInterface = (ScanDataInterface) getActivity();
        dataManager = scanDataInterface.getManager();
        scanInfo = dataManager.getScanInfo(index);
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so the layout is inflated and the listeners are attached only once
        // until onDestroyView clears it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dot_modify, null);
            dotModifyView = (DotModifyView) rootView.findViewById(R.id.dot_modify);
            previewImage = (PreviewImageView) rootView.findViewById(R.id.image_preview);
            // The magnifier is added to the window's decor view instead of this layout, so
            // onDestroyView must remove it again.
            dotZoomView = new DotZoomView(inflater.getContext());
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(dotZoomView);
            SystemConfig systemConfig = new SystemConfig(getActivity());
            int top = 0, bottom = 0;
            if (Build.VERSION.SDK_INT >= 16)
                top = systemConfig.getStatusBarHeight();
            int offsetY = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
            if (Build.VERSION.SDK_INT >= 21 && systemConfig.getNavigationBarState() == 1) {
                bottom = systemConfig.getNavigationBarHeight();
            }
            // Adds the status bar height (API 16 and up) and the action bar height to the top
            // padding. For example, a 24px status bar and a 56px action bar add 80px. The bottom
            // padding grows by the navigation bar height only on API 21 and up when its state is
            // 1.
            dotZoomView.setPadding(dotZoomView.getPaddingLeft(), dotZoomView.getPaddingTop() + top + offsetY
                    , dotZoomView.getPaddingRight(), dotZoomView.getPaddingBottom() + bottom);
            TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
            cancel.setText(dataManager.getResId(ResType.string_cancel));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            TextView complete = (TextView) rootView.findViewById(R.id.complete);
            complete.setText(dataManager.getResId(ResType.string_complete));
            complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PointD> points = dotModifyView.getModifiedPoints();
                    scanInfo.setPointInfo(new PointInfo(points));
                    // The flag is read before it is cleared, so routing uses its value from before
                    // completion.
                    boolean fromPreview = scanInfo.isFromPreview();
                    scanInfo.setFromPreview(false);
                    if (fromPreview) {
                        dataManager.showScanFragment(scanInfo);
                    } else {
                        dataManager.showEdit(scanInfo);
                    }
                }
            });
            // Each dot change forwards the changed point and the full list to the magnifier.
            dotModifyView.setOnDotChangeListener(new DotModifyView.OnDotChangeListener() {
                @Override
                public void onDotChange(PointD pointD, List<PointD> points) {
                    dotZoomView.updateDot(pointD, points);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes the next onCreateView inflate the layout again and create a new
        // zoom view.
        rootView = null;
        firstResume = true;
        if (dotZoomView != null) {
            // Drops the zoom view's scan data and bitmap before detaching it from the window.
            dotZoomView.setScanImage(null, null);
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(dotZoomView);
        }
        if (previewImage != null) {
            previewImage.setBitmap(null);
        }
    }

    private Worker worker;

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.setupStatusBar(getActivity());
        SysUtils.setupNavigationBar(getActivity());
        // onResume runs every time the fragment returns to the foreground, but only the first
        // resume after view creation starts a load.
        if (firstResume) {
            worker = new Worker() {
                @Override
                public void doWork() {
                    try {
                        // 等待视图完成测量
                        while (dotModifyView.getWidth() <= 0 || dotModifyView.getHeight() <= 0) {
                            // Polls every 10 ms until layout gives the view a nonzero size,
                            // checking for a stop request on each pass so the wait can end early.
                            checkStopped();
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        checkStopped();
                        // The larger view side is used as both bounds for the sample size.
                        int maxSize = Math.max(dotModifyView.getWidth(), dotModifyView.getHeight());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 stores 2 bytes per pixel, half of what ARGB_8888 needs.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Size imageSize = scanInfo.getImageSize();
                        // The sample size is never below 2. If the computed size is 1, it becomes
                        // 2, so a 4000x3000 image still decodes to about 2000x1500.
                        options.inSampleSize = Math.max(2, OpenCvUtils.computeSampleSize((int) imageSize.width, (int) imageSize.height, maxSize, maxSize));
                        Bitmap bitmap = BitmapFactory.decodeFile(scanInfo.getPath(), options);
                        previewImage.setBitmap(bitmap);
                        previewImage.setRotateAngle(scanInfo.getAngle().getValue());
                        // postInvalidate is used because this code runs on the worker thread, not
                        // the UI thread.
                        previewImage.postInvalidate();
                        dotModifyView.setScanInfo(scanInfo);
                        dotZoomView.setScanImage(scanInfo, bitmap);
                    } catch (Exception e) {
                        if (e instanceof WorkStoppedException) {

                        }
                        // Any failure, including a stop, is only printed, and the views are left
                        // without an image.
                        e.printStackTrace();
                    }
                }
            };
            // The worker runs on a plain new thread, so the view setters above are called off the
            // UI thread.
            new Thread(worker).start();
        }
        firstResume = false;
    }

    @Override
    public boolean consumeBackPress() {
        // When the user came from preview, this ScanInfo is removed from the manager's list, if
        // present, before showing the scan screen or going back. Otherwise the edit screen is
        // shown without saving the moved points.
        if (scanInfo.isFromPreview()) {
            List<ScanInfo> infos = dataManager.getScanInfos();
            int index = -1;
            if (infos != null) {
                index = infos.indexOf(scanInfo);
            }
            if (index >= 0) {
                dataManager.removeScanInfo(index);
            }
            dataManager.showScanOrBack();
        } else {
            dataManager.showEdit(scanInfo);
        }
        // Returns true in both branches, reporting the back press as consumed.
        return true;
    }
}
