package com.cybezo.cv;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.cv.fragment.DotModifyFragment;
import com.cybezo.cv.fragment.EditFragment;
import com.cybezo.cv.fragment.ScanFragment;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.work.ImageOperatePool;
import com.cybezo.scan.R;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScanDataManager extends Observable implements ResReplacement {

    private boolean autoScan = false;
    private FragmentManager fragmentManager;
    private int containerId;

    public boolean dotModifyPending = false;

    public ScanDataManager() {
        this(false);
    }

    public ScanDataManager(boolean autoScan) {
        this.autoScan = autoScan;
        scanInfos = new CopyOnWriteArrayList<>();
        imageOperatePool = new ImageOperatePool();
    }

    public void setFragmentContainer(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /*=================== ScanInfo =============================*/
    private final CopyOnWriteArrayList<ScanInfo> scanInfos;

    public List<ScanInfo> getScanInfos() {
        return scanInfos;
    }

    public ScanInfo getScanInfo(int position) {
        return scanInfos.get(position);
    }

    public ScanInfo getLastScanInfo() {
        return !scanInfos.isEmpty() ? scanInfos.get(scanInfos.size() - 1) : null;
    }

    public int indexOf(ScanInfo scanInfo) {
        return scanInfos.indexOf(scanInfo);
    }

    public int getScanInfoCount() {
        return scanInfos.size();
    }

    public void removeScanInfo(int position) {
        scanInfos.remove(position);
        setChanged();
        notifyObservers("scan_info_changed");
    }

    public void addScanInfo(ScanInfo scanInfo) {
        scanInfos.add(scanInfo);
        setChanged();
        notifyObservers("scan_info_changed");
    }

    /*=================== AutoScan =============================*/

    public boolean isAutoScan() {
        return autoScan;
    }

    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
        setChanged();
        notifyObservers("auto_scan_changed");
    }



    /*========================= fragment 切换 =================================== */

    public void showScanOrBack() {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof EditFragment || fragment instanceof DotModifyFragment) {
            fragmentManager.popBackStack();
        } else {
            fragmentManager
                    .beginTransaction()
                    .replace(containerId, new ScanFragment())
                    .commit();
        }
    }

    public void showScanFragment(ScanInfo scanInfo) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof EditFragment) {
            fragmentManager.popBackStack();
        } else if (fragment instanceof DotModifyFragment) {
            dotModifyPending = true;
            fragmentManager.popBackStack();
        } else {
            fragmentManager
                    .beginTransaction()
                    .replace(containerId, ScanFragment.newInstance(scanInfo))
                    .commit();
        }
    }

    public void showDotModify(ScanInfo scanInfo) {
        List<ScanInfo> scanInfos = getScanInfos();
        int position = -1;
        boolean addBack = false;
        if (scanInfo != null) {
            position = scanInfos.indexOf(scanInfo);
            addBack = scanInfo.shouldAddToBackStack();
        }
        if (position < 0) {
            position = scanInfos.size() - 1;
        }
        if (addBack) {
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.activity_fade_in,
                            R.anim.activity_fade_out,
                            R.anim.activity_fade_in,
                            R.anim.activity_fade_out)
                    .replace(containerId, DotModifyFragment.newInstance(position))
                    .addToBackStack(null)
                    .commit();
        } else {
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out)
                    .replace(containerId, DotModifyFragment.newInstance(position))
                    .commit();
        }
    }

    public void showEdit(ScanInfo scanInfo) {
        List<ScanInfo> scanInfos = getScanInfos();
        int position = -1;
        if (scanInfo != null) {
            position = scanInfos.indexOf(scanInfo);
        }
        if (position < 0) {
            position = scanInfos.size() - 1;
        }
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment instanceof DotModifyFragment) {
            transaction.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
        } else {
            transaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out,
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
            );
            transaction.addToBackStack(null);
        }
        transaction.replace(containerId, EditFragment.newInstance(position)).commit();
    }

    @Override
    public int getResId(ResType type) {
        int resId = DocumentScan.resReplacement == null ? 0 : DocumentScan.resReplacement.getResId(type);
        if (resId <= 0) {
            //默认值
            switch (type) {
                //*****String
                case string_cancel:
                    return com.cybezo.scan.R.string.cancel;
                case string_identifying:
                    return com.cybezo.scan.R.string.identifying;
                case string_scanning:
                    return com.cybezo.scan.R.string.scanning;
                case string_max_page_tip:
                    return com.cybezo.scan.R.string.max_page_tip;
                case string_crop:
                    return com.cybezo.scan.R.string.crop;
                case string_optimize:
                    return com.cybezo.scan.R.string.optimize;
                case string_restore:
                    return com.cybezo.scan.R.string.restore;
                case string_rotate:
                    return com.cybezo.scan.R.string.rotate;
                case string_delete:
                    return com.cybezo.scan.R.string.delete;
                case string_complete:
                    return com.cybezo.scan.R.string.complete;
                case string_edit_over:
                    return com.cybezo.scan.R.string.edit_over;
                case string_generating:
                    return com.cybezo.scan.R.string.generating;
                case string_pdf_name:
                    return com.cybezo.scan.R.string.pdf_name;
                case string_auto_scan:
                    return com.cybezo.scan.R.string.auto_scan;
                case string_mode_auto:
                    return R.string.current_mode_is_auto;
                case string_mode_manual:
                    return R.string.current_mode_is_manual;
            }
        }
        return resId;
    }

    //***************** 图片操作处理池 **************************

    private ImageOperatePool imageOperatePool;

    public ImageOperatePool getImageOperatePool() {
        return imageOperatePool;
    }
}
