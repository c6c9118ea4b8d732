/*
 * Screen that gets one FileItem to a local file and then opens it in an outside viewer, reporting
 * success to its caller through a boolean "result" extra. startDownload, posted from each
 * onResume, reuses a saved Record or a cached file name when that file still exists. Otherwise it
 * checks network, free storage and the Wi-Fi-only setting before showDownloadDialog hands the work
 * to FileDownloadManager. Progress, success, error and cancel callbacks feed a progress dialog,
 * openFile or an error alert. A connectivity receiver, registered from onResume to onPause,
 * cancels a running download when both Wi-Fi and mobile are down.
 */
package com.cybezo.file.preview.exportfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;

import com.cybezo.base.dialog.ProgressHolder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.base.IDialogContentHolder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.decoder.utils.FileTypeCheck;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.NetworkException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

/**
 * 类描述：文件导出
 */
public class FileDownloadActivity extends BaseActivity {
    /**
     * Read from the "download_url" extra; together with fileItem it is the key for every
     * FileDownloadManager call and is stored as Record.url.
     */
    String downloadUrl;
    /**
     * Becomes the "result" extra in finish(); set true only after a successful download whose file
     * was found, false after an error or cancel.
     */
    boolean downloadSucceeded;
    /**
     * Built in onCreate and used by openFile to add the opened item to the recent-file history.
     */
    ExtersionHistoryProcessor historyProcessor;
    /**
     * Either created with a new download dialog or taken from a dialog already shown under
     * "download_dialog"; onProgress writes to it.
     */
    ProgressHolder progressHolder;
    /**
     * Stays null until startDownload accepts the "ItemInfo" extra; checkRunnable finishes the
     * activity when it is still null.
     */
    FileItem fileItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of restarting the flow; there is no
        // return, so historyProcessor is still built.
        if (savedInstanceState != null) {
            finish();
        }
        historyProcessor = new ExtersionHistoryProcessor(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning to the screen repeats the whole check in
        // startDownload.
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so the receiver only listens while the
        // screen is in the foreground.
        registerReceiver(networkReceiver, intentFilter);
        // startDownload runs through runOnUiThreadDelayed with 100 rather than inline, after the
        // resume completes.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registerReceiver in onResume; each resume registers it anew.
        unregisterReceiver(networkReceiver);
    }


    /**
     * 下载检查
     */
    final void startDownload() {
        Serializable serializable = getIntent().getSerializableExtra("ItemInfo");
        downloadUrl = getIntent().getStringExtra("download_url");
        // A missing or non-FileItem extra ends the activity before any download state is touched.
        if (serializable == null || !(serializable instanceof FileItem)) {
            finish();
            return;
        }
        fileItem = (FileItem) serializable;
        // When this item and URL are already downloading, for example after a resume, the existing
        // dialog is found by tag and download is called again at once with fresh callbacks.
        if (FileDownloadManager.getInstance().isDownloading(fileItem, downloadUrl)) {
            showDownloadDialog(true);
            return;
        }
        //是否需要下载
        String name = "";
        boolean needDownload = true;

        //检查离线下载本地记录
        Record record = FileDownloadManager.getInstance().getRecord(fileItem, downloadUrl);
        if (record != null) {
            String path = FileDownloadManager.getDownloadFile(record.save_name);
            File file = new File(path);
            //确认文件存在
            if (file.exists()) {
                needDownload = false;
                name = record.save_name;
            } else {
                FileDownloadManager.getInstance().deleteRecord(fileItem, downloadUrl);
            }
        }
        //检查缓存中记录的下载文件名
        if (needDownload) {
            // Cache key is id, underscore, version key: an item with id 42 and version key v3 is
            // looked up as "42_v3", so a new version of the file is never matched to an older
            // copy.
            String cybezoName = CybezoFileCache.getCybezoDownloadNameByKey(fileItem.id + "_" + fileItem.getFile_version_key());
            if (cybezoName != null && !cybezoName.equals("") && new File(FileDownloadManager.getDownloadFile(cybezoName)).exists()) {
                needDownload = false;
                name = cybezoName;
            }
        }
        // Checks run in order: network available, enough free storage, the Wi-Fi-only setting,
        // then whether to warn about mobile data.
        if (needDownload) {
            if (!SystemHelper.isNetworkAvailable(this)) {
                dismissAllDialogs();
                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                };
                createAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download), callback).show(getSupportFragmentManager(), "no_enough_rom-tips");
                return;
            }
            long size = fileItem.size != 0 ? fileItem.size : 0;
            // The error alert ends the activity once it is dismissed, because every alert from
            // createAlertDialog finishes on dismiss.
            if (size > SystemHelper.getAvailableStorageSize()) {
                dismissAllDialogs();
                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                createAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR, getString(R.string.no_more_frees_pace_to_download), callback).show(getSupportFragmentManager(), "no_enough_rom-tips");
            } else if (SystemHelper.isWifiOnlyRestricted(this, size, SettingProvider.isWifiDownloadOnly())) {
                dismissAllDialogs();
                createAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO, getString(R.string.download_only_wifi), confirmListener).show(getSupportFragmentManager(), "offline_wifi-tips1");
            } else if (SystemHelper.isWifiConnected(this) || size <= DOWNLOAD_TIPS_MAX_FILE_SIZE) {
                confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            } else {
                dismissAllDialogs();
                createAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), DialogBuilder.ALERT_TYPE.INFO, getString(R.string.tips_download_network_cost_mobile_traffic), confirmListener).show(getSupportFragmentManager(), "offline_wifi-tips2");
            }
        } else {
            // A local copy exists, so it is opened straight away without any network check.
            openFile(FileDownloadManager.getDownloadFile(name));
        }
    }

    private void showDownloadDialog(boolean immediately) {
        // localFile is the path this screen expects the manager to write; onSuccess checks that
        // path, not the path it receives.
        final String filePath = CybezoFileCache.getCybezoDownloadPath();
        final String fileName = FileDownloadManager.getAvailableFileName(fileItem.name, fileItem.id);
        final String localFile = String.format("%s/%s", filePath, fileName);
        // Reusing a dialog found by tag keeps one progress dialog across resumes instead of
        // stacking a new one.
        BaseDialog dialog = DialogBuilder.find(getSupportFragmentManager(), "download_dialog");
        if (dialog == null) {
            // The dialog cannot be cancelled by back or an outside touch; its only way out is the
            // cancel action below.
            DialogBuilder.Builder builder = DialogBuilder.builder().setCancelText(getString(R.string.cancel)).setTitle(getString(R.string.downloadto)).setSubTitle(filePath).setCancelAble(false).setCancelOnTouchOutside(false);
            dialog = builder.setContentHolder(progressHolder = new ProgressHolder(getContext())).build().show(getSupportFragmentManager(), "download_dialog");
        } else {
            IDialogContentHolder holder = dialog.getContentHolder();
            if (holder != null && (holder instanceof ProgressHolder)) {
                progressHolder = (ProgressHolder) holder;
            }
        }
        // Cancel stops this item's download in the manager and ends the activity.
        dialog.setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FileDownloadManager.getInstance().cancelDownload(fileItem, downloadUrl);
                finishOnUiThread();
                dialog.dismiss();
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The callbacks may arrive off the UI thread, which is why progress updates and
                // the later steps go through runOnUiThread.
                FileDownloadManager.getInstance().download(fileItem, fileName, downloadUrl, new FileDownloadManager.CallBack() {
                    @Override
                    public void onProgress(final long total, final long current) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressHolder != null) {
                                    // the holder takes the two values in reverse order
                                    progressHolder.updateProgress(current, total);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String path) {
                        // If no file exists at localFile nothing happens here, so no record is
                        // saved and the progress dialog stays up.
                        File temp = new File(localFile);
                        if (temp.exists()) {
                            Record record = new Record();
                            record.id = fileItem.id;
                            record.file_version_key = fileItem.getFile_version_key();
                            record.name = fileItem.name;
                            // Only the bare name is stored; startDownload rebuilds the full path
                            // with getDownloadFile(save_name).
                            record.save_name = temp.getName();
                            record.modify_time = temp.lastModified();
                            record.url = downloadUrl;
                            FileDownloadManager.getInstance().saveRecord(record);
                            openFile(localFile);
                            downloadSucceeded = true;
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // The error alert is skipped when the activity is stopped or finishing.
                        showDownloadError(e);
                        downloadSucceeded = false;
                    }

                    @Override
                    public void onCancel() {
                        finishOnUiThread();
                        downloadSucceeded = false;
                    }
                });
            }
        };
        // true runs download on the calling thread now; false posts it after 200 on a Handler for
        // the current thread, so the dialog shows first.
        if (immediately) {
            runnable.run();
        } else {
            new Handler().postDelayed(runnable, 200);
        }
    }

    @Override
    public String getPageName() {
        return FileDownloadActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        // The result code is always -1 (RESULT_OK), so callers must read the boolean "result"
        // extra to learn whether the download succeeded.
        Intent data = new Intent();
        data.putExtra("result", downloadSucceeded);
        setResult(-1, data);
        super.finish();
    }

    /**
     * Callbacks from the download manager end the screen through here, so dialog dismissal and
     * finish happen on the UI thread, without a transition animation.
     */
    final void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /***************
     * 以下为下载时候的网络检查
     *****************/
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose no-connectivity extra is true leads to any action; a failure
            // reading the extra counts as still connected.
            if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isBreak;
                try {
                    isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    isBreak = false;
                }
                AppDebug.debug("dev", "--FileDownloadActivity--broadcastReceiver--isBreak：" + isBreak);
                if (isBreak) {
                    ConnectivityManager manager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getNetworkInfo may return null for a network type, which is treated as
                    // DISCONNECTED.
                    NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
                    NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
                    // Of these branches only the one where neither Wi-Fi nor mobile is CONNECTED
                    // acts; the others do nothing.
                    if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED == wifiState) {

                    } else if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED == mobileState) {

                    } else if (wifiState != null && mobileState != null
                            && NetworkInfo.State.CONNECTED != wifiState &&
                            NetworkInfo.State.CONNECTED != mobileState) {
                        // checkRunnable runs after 500 instead of now and checks download state
                        // when it runs.
                        runOnUiThreadDelayed(checkRunnable, 500);
                    } else if (wifiState != null && wifiState == NetworkInfo.State.CONNECTED) {

                    }

                }
            }
        }
    };

    /**
     * When a lost connection is confirmed, it cancels a running download for this item and shows
     * the no-network alert, whose dismissal finishes the activity.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns early when the activity is stopped or finishing, so no dialog is shown on a
            // screen that is not visible.
            if (!isStarted() || isFinishing()) {
                return;
            }
            if (fileItem == null) {
                finishOnUiThread();
            } else {
                if (FileDownloadManager.getInstance().isDownloading(fileItem, downloadUrl)) {
                    FileDownloadManager.getInstance().cancelDownload(fileItem, downloadUrl);
                    dismissAllDialogs();
                    createAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show(getSupportFragmentManager(), "no_enough_rom-tips");
                }
            }
        }
    };

    /**
     * 下载错误提示
     */
    private void showDownloadError(Exception e) {
        if (!isStarted() || isFinishing()) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        // A NetworkException of the special-file-format type gets its own message. A
        // FileNotFoundException whose lowercased message contains "(file name too long)" asks for
        // a rename. Anything else, null included, gets the generic retry message.
        if (e != null
                && (e instanceof NetworkException)
                && NetworkException.NetExcep.special_file_format_download_not_allowed
                .equals(((NetworkException) e).getExceptionType())
                ) {
            builder.append(getString(R.string.exception_special_file_format_download_not_allowed));
        } else if (e instanceof FileNotFoundException && e.getMessage() != null && e.getMessage().toLowerCase().contains("(file name too long)")) {
            builder.append(getString(R.string.name_too_long_rename_and_try));
        } else {
            builder.append(getString(R.string.download_fail_and_retry));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK finishes right away; any other button only dismisses, and the dismiss
                        // listener then finishes the activity too.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finishOnUiThread();
                        } else {
                            dialog.dismiss();
                        }
                    }
                };
                createAlertDialog(getString(R.string.tips), getString(R.string.ok), null, DialogBuilder.ALERT_TYPE.ERROR, builder.toString(), callback).show(getSupportFragmentManager(), "downloadFailed-tips");
            }
        });
    }

    //全局
    private static final long DOWNLOAD_TIPS_MAX_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Shared by the Wi-Fi-only prompt, the mobile-data prompt and the direct call in
     * startDownload; only BUTTON_POSITIVE starts a download.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                showDownloadDialog(false);
            } else {
                dialog.dismiss();
            }
        }
    };

    /**
     * Only builds the alert; callers show it under a tag, and that tag must appear in
     * dismissAllDialogs to be cleared later. A null negative text gives no cancel button, and
     * every alert built here ends the activity when dismissed.
     */
    final DialogBuilder createAlertDialog(String title, String postive, String negative, DialogBuilder.ALERT_TYPE alert_type, String msg, DialogInterface.OnClickListener callback) {
        DialogContent.TextTips tips = new DialogContent.TextTips(this);
        tips.setText(msg);
        DialogBuilder builder = DialogBuilder.builder().setTitle(title).setOkText(postive).setCancelText(negative).setType(alert_type).setActionButtonClick(callback).setContentHolder(tips).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishOnUiThread();
            }
        }).build();
        return builder;
    }

    final void dismissAllDialogs() {
        // Skips when the activity is stopped or finishing, so no dialog is dismissed on a screen
        // that is no longer shown.
        if (!isStarted() || isFinishing()) {
            return;
        }
        // The tags here must match those used with show(...) elsewhere in this class.
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips1");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips2");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "no_enough_rom-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "downloadFailed-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
    }

    /**
     * Back is ignored, so the screen is left only through the dialogs' buttons or the finish
     * calls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 打开文件
     *
     * @param path 本地文件路径
     */
    private void openFile(final String path) {
        // If the activity is stopped or finishing, the file is not opened, though onSuccess still
        // records the download as succeeded.
        if (!isStarted() || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                // The item is added to history before the viewer is launched, so it is recorded
                // even if no app can open the file.
                historyProcessor.addRecentFile(FileDownloadActivity.this, fileItem);
                final String type = FileTypeCheck.getMimeType(path);
                final File file = new File(path);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri imageUri;

                // From Android 10 a content Uri from FileProvider with authority package name +
                // ".fileProvider" is used. setFlags replaces the NEW_TASK flag added above, while
                // the N branch keeps it by adding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = FileProvider.getUriForFile(
                            FileDownloadActivity.this,
                            getPackageName() + ".fileProvider",
                            file);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageUri = Uri.fromFile(file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                try {
                    intent.setDataAndType(imageUri, type);
                    startActivity(intent);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    intent.setDataAndType(imageUri, "*/*");
                    try {
                        startActivity(intent);
                    } catch (Exception e2) {
                        ThrowableExtension.printStackTrace(e2);
                    }
                }
                // The activity finishes whether or not a viewer was launched.
                finishOnUiThread();
            }
        });
    }
}
