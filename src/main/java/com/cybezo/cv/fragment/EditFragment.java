/*
 * Page-by-page editor for scanned images that turns all pages into one PDF. A ViewPager shows a
 * preview for each ScanInfo in the shared scan data manager, and the toolbar actions change the
 * current page's ScanInfo, then refresh its preview or resubmit it to the image pool. The fragment
 * observes the manager and, on "scan_info_changed", rebuilds the pager and page label on the main
 * thread. Completing collects each page's processed image from the pool on a worker thread, writes
 * the PDF and reports the path or error to the hosting activity, which has to implement
 * ScanDataInterface.
 */
package com.cybezo.cv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.cv.work.ImageOperatePool;
import com.cybezo.scan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class EditFragment extends BaseScanFragment implements Observer {
    private ScanDataInterface scanDataInterface;
    private ScanDataManager dataManager;
    /**
     * Worker and observer callbacks post through this handler, so views and the generating flag
     * are changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private TextView pageIndexView;
    private TextView optimizeView;
    /**
     * Preview fragments the adapter currently holds, keyed by page index; a missing entry means
     * the page has no live fragment and changes go to the image pool instead.
     */
    private final SparseArray<ImagePreviewFragment> pages = new SparseArray<>();
    /**
     * Current page index: starts from the INDEX argument, follows swipes, and updatePageState
     * clamps it when pages are removed.
     */
    private int position;
    /**
     * Blocks a second PDF build; set on the main thread before the worker starts and cleared in
     * either posted outcome.
     */
    private boolean generating = false;

    public static Fragment newInstance(int index) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; created any other way, getArguments is null
        // here.
        position = getArguments().getInt("INDEX");
        scanDataInterface = (ScanDataInterface) getActivity();
        dataManager = scanDataInterface.getManager();
        // Registered for the fragment's whole lifetime, so notifications can arrive while no view
        // exists; update checks for that.
        dataManager.addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit, container, false);
        pageIndexView = (TextView) rootView.findViewById(R.id.page_index);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Each new view gets a new adapter, so page references from the previous view are dropped
        // first.
        pages.clear();
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                return ImagePreviewFragment.newInstance(dataManager.getScanInfo(index));
            }

            @Override
            public int getCount() {
                return dataManager.getScanInfoCount();
            }

            // Because every page reports POSITION_NONE, notifyDataSetChanged destroys and
            // recreates all live pages, so no page keeps showing the ScanInfo of a deleted or
            // moved entry.
            @Override
            public int getItemPosition(Object object) {
                // 照片删除后重新建立页面
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                ImagePreviewFragment fragment = (ImagePreviewFragment) super.instantiateItem(container, index);
                // Records the fragment the state adapter returns, which may be one restored from
                // saved state rather than a new one from getItem.
                pages.put(index, fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Removed before the superclass destroys it, so pages holds no fragment the
                // adapter has already released.
                pages.remove(index);
                super.destroyItem(container, index, object);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The index is updated first so updatePageState reads the newly selected page.
                position = index;
                updatePageState();
            }
        });

        TextView back = (TextView) rootView.findViewById(R.id.back);
        back.setText(dataManager.getResId(ResType.string_cancel));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        TextView complete = (TextView) rootView.findViewById(R.id.complete);
        complete.setText(dataManager.getResId(ResType.string_edit_over));
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePdf();
            }
        });
        setupAction(rootView, R.id.crop, ResType.string_crop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page action reads the page at the current index and ignores the click when
                // the index is out of range, such as right after the last page was deleted.
                ScanInfo scanInfo = getCurrentScanInfo();
                if (scanInfo != null) {
                    scanInfo.setFromPreview(false);
                    dataManager.showDotModify(scanInfo);
                }
            }
        });
        optimizeView = setupAction(rootView, R.id.optimize, ResType.string_optimize, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo scanInfo = getCurrentScanInfo();
                if (scanInfo != null) {
                    // Toggles the flag; reloadCurrentPage then refreshes the image and the
                    // optimize button's selected state.
                    scanInfo.setOptimize(!scanInfo.isOptimize());
                    reloadCurrentPage(scanInfo);
                }
            }
        });
        setupAction(rootView, R.id.restore, ResType.string_restore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo scanInfo = getCurrentScanInfo();
                if (scanInfo != null) {
                    scanInfo.restore();
                    reloadCurrentPage(scanInfo);
                }
            }
        });
        setupAction(rootView, R.id.rotate, ResType.string_rotate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo scanInfo = getCurrentScanInfo();
                if (scanInfo != null) {
                    // Rotation is queued on the pool and applied to the live preview, if any;
                    // updatePageState is not called here.
                    scanInfo.rotate();
                    dataManager.getImageOperatePool().submit(scanInfo, null);
                    ImagePreviewFragment page = pages.get(position);
                    if (page != null) {
                        page.applyScanInfo(scanInfo);
                    }
                }
            }
        });
        setupAction(rootView, R.id.delete, ResType.string_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrentPage();
            }
        });
        // The starting index is used only when it is inside the page count; an index past the end
        // is clamped to the last page by updatePageState.
        if (position >= 0 && position < adapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
        updatePageState();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SysUtils.setupStatusBar(getActivity());
        SysUtils.setupNavigationBar(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataManager.deleteObserver(this);
    }

    private TextView setupAction(View rootView, int id, ResType text, View.OnClickListener listener) {
        TextView view = (TextView) rootView.findViewById(id);
        view.setText(dataManager.getResId(text));
        view.setOnClickListener(listener);
        return view;
    }

    private ScanInfo getCurrentScanInfo() {
        if (position < 0 || position >= dataManager.getScanInfoCount()) {
            return null;
        }
        return dataManager.getScanInfo(position);
    }

    private void reloadCurrentPage(ScanInfo scanInfo) {
        ImagePreviewFragment page = pages.get(position);
        if (page != null) {
            page.setScanInfo(scanInfo);
        } else {
            dataManager.getImageOperatePool().submit(scanInfo, null);
        }
        updatePageState();
    }

    /**
     * Removes the page from the pool, the manager and the disk, in that order. The pager is not
     * refreshed here; notifyDataSetChanged is called only from update when the manager reports
     * scan_info_changed.
     */
    private void deleteCurrentPage() {
        ScanInfo scanInfo = getCurrentScanInfo();
        if (scanInfo == null) {
            return;
        }
        dataManager.getImageOperatePool().remove(scanInfo);
        dataManager.removeScanInfo(position);
        FileUtils.deleteFile(scanInfo.getPath());
        // With no pages left, the manager decides whether to return to scanning or leave.
        if (dataManager.getScanInfoCount() == 0) {
            dataManager.showScanOrBack();
        }
    }

    /**
     * Clamps the index after removals: with 2 pages and position 2 it becomes 1 and the label
     * reads page 2 of 2; with 0 pages it becomes 0 and the label is empty.
     */
    private void updatePageState() {
        int count = dataManager.getScanInfoCount();
        if (position >= count) {
            position = Math.max(0, count - 1);
        }
        pageIndexView.setText(count > 0 ? getString(R.string.scan_page_index, position + 1, count) : "");
        ScanInfo scanInfo = getCurrentScanInfo();
        optimizeView.setSelected(scanInfo != null && scanInfo.isOptimize());
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other notifications, such as "auto_scan_changed", are ignored here.
        if (!"scan_info_changed".equals(data)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The post can run after the view is destroyed or the fragment detached, so it
                // stops then.
                if (!isAdded() || getView() == null) return;
                adapter.notifyDataSetChanged();
                updatePageState();
            }
        });
    }

    private void generatePdf() {
        // Does nothing while a build is running or when there are no pages.
        if (generating || dataManager.getScanInfoCount() == 0) {
            return;
        }
        generating = true;
        final Context context = getActivity().getApplicationContext();
        // File name is a localized prefix plus a timestamp in US digits, in the form
        // prefix_yyyyMMdd_HHmmss.pdf; builds within the same second get the same name.
        final String pdfName = getString(dataManager.getResId(ResType.string_pdf_name)) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".pdf";
        // Copies the page list, so later changes to the manager's list do not alter what goes into
        // this PDF.
        final List<ScanInfo> scanInfos = new ArrayList<>(dataManager.getScanInfos());
        final ImageOperatePool pool = dataManager.getImageOperatePool();
        // Shows the progress state before the worker starts; both outcomes clear it with
        // onCompleted(false, null).
        scanDataInterface.onCompleted(true, getString(dataManager.getResId(ResType.string_generating)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> images = new ArrayList<>();
                    for (ScanInfo scanInfo : scanInfos) {
                        // Images are fetched from the pool on the worker thread in page order; an
                        // exception from this or from writing the PDF is caught below and reported
                        // through onError.
                        images.add(pool.getResult(scanInfo));
                    }
                    final String pdfPath = FileUtils.getDirPath(context, new String[]{"pdf"}) + File.separator + pdfName;
                    FileUtils.createPdf(images, pdfPath);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            generating = false;
                            scanDataInterface.onCompleted(false, null);
                            scanDataInterface.onScanResult(pdfPath);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            generating = false;
                            scanDataInterface.onCompleted(false, null);
                            scanDataInterface.onError(e);
                        }
                    });
                }
            }
        }, "ScanPdf").start();
    }
}
