package com.cybezo.file.upload;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.cv.DocumentScan;
import com.cybezo.cv.ResReplacement;
import com.cybezo.cv.ResType;
import com.cybezo.cv.ScanDataInterface;
import com.cybezo.cv.ScanDataManager;
import com.cybezo.cv.fragment.BaseScanFragment;
import com.cybezo.cv.tools.FileUtils;
import com.cybezo.cv.tools.SysUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.SelectAndUploadFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.storage.StorageProvider;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ScanUploadActivity extends BaseActivity implements ScanDataInterface, Observer {
    private ScanDataManager scanDataManager;
    private SpaceLocation location;
    int contentViewId = android.R.id.content;

    @Override
    public String getPageName() {
        return ScanUploadActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scanDataManager = new ScanDataManager(StorageProvider.getStorage("user_config").getBoolean("document_scan_auto_mode", true));
        scanDataManager.setFragmentContainer(getSupportFragmentManager(), contentViewId);
        scanDataManager.addObserver(this);
        location = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
        DocumentScan.setDebug(SystemHelper.isDebuggable(this));
        DocumentScan.init(this, CybezoFileCache.getDocumentScanCache(), 25, new ResReplacement() {
            @Override
            public int getResId(ResType type) {
                int key;
                switch (type) {
                    case string_cancel:
                        key = R.string.cancel;
                        break;
                    case string_identifying:
                        key = R.string.identifying;
                        break;
                    case string_scanning:
                        key = R.string.scanning;
                        break;
                    case string_max_page_tip:
                        key = R.string.max_page_tip;
                        break;
                    case string_crop:
                        key = R.string.crop;
                        break;
                    case string_optimize:
                        key = R.string.optimize;
                        break;
                    case string_restore:
                        key = R.string.restore;
                        break;
                    case string_rotate:
                        key = R.string.rotate;
                        break;
                    case string_delete:
                        key = R.string.delete;
                        break;
                    case string_complete:
                        key = R.string.complete;
                        break;
                    case string_edit_over:
                        key = R.string.edit_over;
                        break;
                    case string_generating:
                        key = R.string.generating;
                        break;
                    case string_pdf_name:
                        key = R.string.pdf_name;
                        break;
                    case string_auto_scan:
                        key = R.string.auto_scan;
                        break;
                    case string_mode_auto:
                        key = R.string.current_mode_is_auto;
                        break;
                    case string_mode_manual:
                        key = R.string.current_mode_is_manual;
                        break;
                    default:
                        key = 0;
                }
                return key;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scanDataManager.showScanOrBack();
        onProgress(getString(StorageProvider.getStorage("user_config").getBoolean("document_scan_auto_mode", true) ? R.string
                .current_mode_is_auto : R.string.current_mode_is_manual));
    }

    @Override
    public void onScanResult(String filePath) {
        AnalysisManager.logEvent(getContext(), EventType.Document_scan_pdf_create_success);
        final ArrayList<UploadFileBeen> uploads = new ArrayList<>();
        uploads.add(new UploadFileBeen(filePath));
        if (location == null) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle args = FileUploadPresenter.buildArguments(uploads, UploadType.external_single);
                    args.putBoolean("CAN_BACK", true);
                    Fragment newFragment = new SelectAndUploadFragment();
                    newFragment.setArguments(args);
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R
                            .anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace
                            (contentViewId, newFragment).addToBackStack(null).commit();
                }
            }, 0);
        } else {
            new FileUploadPresenter(this, null).uploadFiles(location, uploads);
        }
    }

    @Override
    public ScanDataManager getManager() {
        return scanDataManager;
    }

    @Override
    public void onCompleted(boolean loading, String msg) {
        if (loading) {
            LoadingBuilder.builder().content(msg).cancelable(false).build().show
                    (getSupportFragmentManager());
        } else {
            LoadingBuilder.dismiss(getSupportFragmentManager());
        }
    }

    @Override
    public void onProgress(String msg) {
        MessageToast.showText(this, msg);
    }

    @Override
    public void onError(Exception e) {
        SimpleDialogBuilder.builder().setOkText(getString(R.string.know)).setContent(getString(R.string
                .zxing_msg_camera_framework_bug)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        }).build().show(getSupportFragmentManager(), "camera_framework_bug");
    }

    @Override
    public void onBackPressed() {
        Fragment prevFragment = getSupportFragmentManager().findFragmentById(contentViewId);
        if (prevFragment instanceof BaseScanFragment && ((BaseScanFragment) prevFragment).consumeBackPress()) {
            return;
        }
        if (scanDataManager.getScanInfoCount() > 0 && getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.sure_exit_delete_pictures)).setOkText
                    (getString(R
                            .string.exit_scan)).setCancelText(getString(R.string.not_now)).setCancelListener(new
                    DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SysUtils.hideSystemUi(ScanUploadActivity.this);
                }
            }).setActionButtonClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ScanUploadActivity.super.onBackPressed();
                    } else {
                        SysUtils.hideSystemUi(ScanUploadActivity.this);
                    }
                    dialog.dismiss();
                }
            }).build().show(getSupportFragmentManager(), "cancel_dialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.deleteFile(FileUtils.getScanCacheDir(this));
    }

    @Override
    public void update(Observable observable, Object data) {
        if ("auto_scan_changed".equals(data)) {
            StorageProvider.getStorage("user_config").putBoolean("document_scan_auto_mode", scanDataManager.isAutoScan());
        }
    }

}
