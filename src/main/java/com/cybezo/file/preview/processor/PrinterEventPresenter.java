/*
 * Prints a previewed image or PDF file. An image is copied into a cache folder, decoded, and built
 * into a print job on a background task. A PDF is first rewritten without its password into the
 * cache on a background task, then handed to the print library through a content URI. One dialog,
 * shared through printDialog and progressHolder, is reused for preparing, progress and error
 * messages, and most UI work is posted through runWhenStarted. Callers either start from printFile
 * with PrintParams, or run their own preparation through prepareFile and report it with
 * onPreparingStatus.
 */
package com.cybezo.file.preview.processor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.ProgressHolder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.NetworkException;
import com.hp.mss.hpprint.PrinterManager;
import com.hp.mss.hpprint.model.ImagePrintItem;
import com.hp.mss.hpprint.model.PDFPrintItem;
import com.hp.mss.hpprint.model.PrintItem;
import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.model.asset.ImageAsset;
import com.hp.mss.hpprint.model.asset.PDFAsset;
import com.hp.mss.hpprint.util.PrintUtil;

import java.io.File;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Holds the dialog and task state for one page; all work is dispatched through the base
 * presenter's page and runWhenStarted.
 */
public class PrinterEventPresenter extends BaseEventPresenter {

    /**
     * Content of the current dialog. It is replaced each time showProgressDialog builds a dialog,
     * and progress updates skip when it is null.
     */
    ProgressHolder progressHolder;
    /**
     * Dialog currently on screen, or null. While it is not dismissed, showProgressDialog rebinds
     * it rather than showing a second one.
     */
    BaseDialog printDialog;
    /**
     * Fragment tag under which the dialog is shown, so onPrintSuccess can dismiss it through the
     * fragment manager without the reference.
     */
    private final String dialogTag = "print_dialog";
    /**
     * Last submitted image task. Its idle flag is checked to refuse a new image print while one is
     * being built.
     */
    private PrintBitmapTask printBitmapTask;
    /**
     * Last submitted PDF task, kept so the dialog's cancel button can stop it.
     */
    RemoveDecoderPasswordTask removeDecoderPasswordTask;

    public PrinterEventPresenter(@NonNull BasePageInterface basePageInterface) {
        super(basePageInterface);

    }

    /**
     * Checks the OS level and free storage first, showing a notice and closing any progress dialog
     * when either fails. It then dispatches by file type: images go to prepareImageFile, PDFs to
     * removeDecoderPassword, and other types do nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printFile(PrintParams param) {
        // The print path needs API 19 (KitKat), so older devices get a notice and return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            dismissProgressDialog();
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.os_version_low_not_support_print))
                    .setOkText(getString(R.string.know))
                    .build().show(getPage().getSupportFragmentManager(), "os_version_not_support_print");
            return;
        }

        FileItem fileItem = param.getFileItem();
        String path = param.getFilePath();
        // A negative size counts as 0, so an unknown size never blocks. The file is copied into
        // the cache, so its size must fit in free storage.
        if (Math.max(fileItem.size, 0) > SystemHelper.getAvailableStorageSize()) {
            dismissProgressDialog();
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.phone_storage_not_enough))
                    .setOkText(getString(R.string.know))
                    .build().show(getPage().getSupportFragmentManager(), "phone_storage_not_enough");
            return;
        }

        // Both branches write their copy under getCachePath, keyed by the file's version key.
        if (CybezoFileCache.isPictureItem(fileItem)) {
            prepareImageFile(fileItem.getFile_version_key(), path);
        } else if (CybezoFileCache.isPdfItem(fileItem)) {
            removeDecoderPassword(fileItem.getFile_version_key(), param.getPassword(), param.getFilePath());
        }
    }

    /**
     * Posted so the dialog is touched only while the page is started. Clearing the field makes the
     * next showProgressDialog create a fresh dialog.
     */
    private void dismissProgressDialog() {
        runWhenStarted(new Runnable() {
            @Override
            public void run() {
                if (printDialog != null) {
                    printDialog.dismiss();
                    printDialog = null;
                }
            }
        });

    }

    /**
     * Only moves forward: a value not above the current progress is ignored, so late or repeated
     * updates cannot make the bar go back.
     */
    private void updateProgress(final int progress) {
        if (progressHolder != null && progressHolder.getProgress() < progress) {
            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    progressHolder.setProgressVisible(true);
                    progressHolder.setProgress(progress);
                }
            });
        }
    }

    /**
     * A null exception is treated like an unrecognised one and gets the generic message.
     */
    private void showPrintError(@Nullable final Exception e) {
        NetworkException.NetExcep type = null;
        if (e != null) {
            type = ExpectedExceptionHandler.getNetExceptionType(e);
        }

        type = type == null ? NetworkException.NetExcep.unknown : type;
        // Each branch hides the bar, replaces the dialog title with an error text and logs a
        // failed-transfer event; only the message differs.
        switch (type) {
            // The source file is missing or access to it was refused.
            case resource_not_found:
            case resource_access_denied:
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHolder != null) {
                            progressHolder.setProgressVisible(false);
                        }
                        showProgressDialog(R.string.error_has_deleted_or_permission_denied, null);
                        AnalysisManager.logEvent(getContext2(), EventType.Print_transfer_fail);
                    }
                });
                break;
            // The file type or state cannot be printed, for example it is unsupported, too large
            // or protected.
            case not_support:
            case media_not_support:
            case repretation_need_long_times:
            case too_large:
            case preview_not_supported:
            case protected_file:
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHolder != null){
                            progressHolder.setProgressVisible(false);
                        }
                        showProgressDialog(R.string.printing_not_support, null);
                        AnalysisManager.logEvent(getContext2(), EventType.Print_transfer_fail);
                    }
                });
                break;
            // Any other type, including unknown, reports a generic loading failure.
            default:
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (progressHolder != null) {
                            progressHolder.setProgressVisible(false);
                        }
                        showProgressDialog(R.string.loading_printable_file_fault, null);
                        AnalysisManager.logEvent(getContext2(), EventType.Print_transfer_fail);
                    }
                });
                break;
        }
    }

    /**
     * Also used to show errors. It builds a non-cancellable dialog whose only button is cancel,
     * and that button's click goes to listener. A new ProgressHolder is created on each call, so
     * earlier progress is dropped and the bar starts hidden.
     */
    private void showProgressDialog(final int messageId, final DialogInterface.OnClickListener listener) {
        runWhenStarted(new Runnable() {
            @Override
            public void run() {
                final Resources resources = getContext2().getResources();
                DialogBuilder builder = DialogBuilder.builder()
                        .setCancelText(getString(R.string.cancel))
                        .setTitle(resources.getString(messageId))
                        .setCancelAble(false).setCancelOnTouchOutside(false)
                        .setContentHolder(progressHolder = new ProgressHolder(getContext2())).build();
                progressHolder.setProgressVisible(false);
                // If a dialog is still showing, its content is replaced in place; otherwise a new
                // one is shown under dialogTag.
                if (printDialog != null && !printDialog.isDismissed()) {
                    printDialog.bindBuilder(builder);
                    printDialog.setActionButtonClick(listener);
                } else {
                    printDialog = builder.show(getPage().getSupportFragmentManager(), dialogTag);
                    printDialog.setActionButtonClick(listener);
                }
            }
        });
    }

    /**
     * Copies the source into the cache folder and decodes that copy into a bitmap for printBitmap.
     * Copy failures are reported through showPrintError.
     */
    private void prepareImageFile(String fileVersionKey, String path) {
        String bitmapPath = getCachePath(fileVersionKey);

        try {
            SystemHelper.copyFile(path, bitmapPath);
        } catch (Exception e) {
            showPrintError(e);
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
        printBitmap(bitmap);
    }

    /**
     * Allows one image job at a time. While the previous task is busy, a toast is shown and the
     * dialog is closed instead of submitting.
     */
    private void printBitmap(Bitmap bitmap) {
        // idle starts true and turns false only when the task begins building the job, then true
        // again on result or error.
        if (printBitmapTask != null && !printBitmapTask.idle) { // still running
            getPage().getBaseActivity().showToast(getPage().getContext().getString(R.string.loading_printable_file), ToastType.info);
            dismissProgressDialog();
            return;
        }

        // The field is replaced before the task runs, so later checks see this task.
        TaskBuilder.getExecuter().submit(printBitmapTask = new PrintBitmapTask(bitmap));
    }

    /**
     * Returns silently when there is no readable source. Otherwise it shows the loading dialog,
     * whose cancel button stops the task, then runs password removal in the background into the
     * cache path.
     */
    private void removeDecoderPassword(final String fileVersionKey, String password, String sourcePath) {
        if (TextUtils.isEmpty(sourcePath) || !SystemHelper.fileExists(sourcePath)) {
            return;
        }

        showProgressDialog(R.string.loading_printable_file, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (removeDecoderPasswordTask != null) {
                    removeDecoderPasswordTask.cancel();
                }
                if (progressHolder != null) {
                    // Dropping the holder makes later onPrintProgress calls skip.
                    progressHolder = null;
                }
            }

        });

        TaskBuilder.getExecuter().submit(removeDecoderPasswordTask =
                new RemoveDecoderPasswordTask(sourcePath, getCachePath(fileVersionKey), password));
    }

    /**
     * Converts the library's counter into a percent. For example, 30 of 120 gives 3000 / 120 = 25,
     * and only a rise is posted to the UI.
     */
    private void onPrintProgress(int processed, int maxValue) {
        if (null != progressHolder) {
            // Multiplying before dividing keeps the integer result from truncating to 0.
            final int percent = processed * 100 / maxValue;
            if (percent > progressHolder.getProgress()) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        progressHolder.setProgressVisible(true);
                        progressHolder.setProgress(percent);
                    }
                });
            }
        }

    }

    // 取一个临时地址
    private String getCachePath(@NonNull String fileVersionKey) {
        // Makes sure the print folder under the app cache dir exists; mkdir creates only this last
        // level.
        File tempFile = new File(String.format("%s/%s", getContext2().getCacheDir(), "print"));
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        // A cache dir ".../cache" and key "k1" give ".../cache/print/k1". The same key always maps
        // to the same file, so a later print overwrites the earlier copy.
        return String.format("%s/%s/%s", getContext2().getCacheDir(), "print", fileVersionKey);
    }

    // pdf 打印
    private static void printPdf(Activity activity, String path) {
        // 设置pdf文档
        try {
            PDFPrintItem printItem;
            // Exposes the file through the app's FileProvider, whose authority is the package name
            // plus ".fileProvider"; that authority has to match the provider declared in the
            // manifest.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
            PDFAsset pdfAsset = new PDFAsset(uri, false);
            printItem = new PDFPrintItem(PrintItem.ScaleType.CENTER, pdfAsset);


            PrintJobData printJobData = new PrintJobData(activity, printItem);
            printJobData.addPrintItem(printItem);

            PrintUtil.print(activity, printJobData);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so deliverResult can catch it and show an error.
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the dialog by its tag rather than through printDialog, then logs a success event.
     */
    final void onPrintSuccess() {
        runWhenStarted(new Runnable() {
            @Override
            public void run() {
                // 关闭打印窗口
                DialogBuilder.dismissDialog(getPage().getSupportFragmentManager(), dialogTag);
                AnalysisManager.logEvent(getContext2(), EventType.Print_transfer_success);
            }
        });

    }

    /**
     * Stages reported by an outside preparer to onPreparingStatus. START and SUCCESS are not
     * handled there and leave the dialog as it is.
     */
    public enum PreparingStatus {
        START, FAIL, SUCCESS, CANCEL, PROCESSING
    }

    /**
     * Opens the preparing dialog for a caller that prepares the file itself. The cancel button
     * closes the dialog and calls callback, which must not be null.
     */
    public void prepareFile(final CancelCallback callback) {
        showProgressDialog(R.string.preparing_printable_file, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
    }

    /**
     * progress is read only for PROCESSING, and e only for FAIL.
     */
    public void onPreparingStatus(PreparingStatus statusCode, int progress, Exception e) {
        switch (statusCode) {
            case PROCESSING:
                updateProgress(progress);
                break;
            case FAIL:
                showPrintError(e);
                break;
            case CANCEL:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Background job that turns the decoded bitmap into an image print job. process runs off the
     * UI thread, and onResult hands the job back for printing.
     */
    class PrintBitmapTask extends BaseProcessable {
        private final Bitmap bitmap;
        /**
         * Volatile because it is written on the worker thread and read by printBitmap on another
         * thread.
         */
        private volatile boolean idle = true;

        @Override
        protected Object process(ProcessParam processParam) throws Exception {
            return createPrintJob(processParam);
        }

        @Override
        protected void onResult(ProcessParam processParam, Object o) {
            deliverPrintJob(processParam, (PrintJobData) o);
        }

        PrintBitmapTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Sizes the asset from the bitmap's pixel width and height, declared as inches.
         */
        protected PrintJobData createPrintJob(ProcessParam param) throws Exception {
            idle = false;
            ImageAsset imageAsset = new ImageAsset(getPage().getBaseActivity(), bitmap, ImageAsset.MeasurementUnits.INCHES, bitmap.getWidth(), bitmap.getHeight());
            bitmap.recycle();

            PrintItem printItem = new ImagePrintItem(PrintItem.ScaleType.CENTER, imageAsset);
            return new PrintJobData(getPage().getBaseActivity(), printItem);
        }

        /**
         * Marks the task free before posting, then opens the print flow and reports success.
         */
        protected void deliverPrintJob(ProcessParam param, final PrintJobData data) {
            idle = true;

            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.print(getPage().getBaseActivity(), data);
                    onPrintSuccess();
                }
            });
        }

        /**
         * Frees the task so a retry can be submitted, then reports the error on the page.
         */
        @Override
        protected void onError(final Exception e) {
            super.onError(e);
            idle = true;
            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    showPrintError(e);
                }
            });
        }
    }

    /**
     * Background job that writes a password-free copy of a PDF through PrinterManager and prints
     * that copy. Cancelling stops both the task and the manager.
     */
    class RemoveDecoderPasswordTask extends BaseProcessable {

        /**
         * One manager per task, so cancelling it affects only this job.
         */
        private PrinterManager printerManager = new PrinterManager();
        private String sourcePath;
        private String destPath;
        private String password;

        @Override
        protected Object process(ProcessParam processParam) throws Exception {
            return removePassword(processParam);
        }

        @Override
        protected void onResult(ProcessParam processParam, Object o) {
            deliverResult(processParam, (String) o);
        }

        RemoveDecoderPasswordTask(String sourcePath, String destPath, String password) {
            this.sourcePath = sourcePath;
            this.destPath = destPath;
            this.password = password;
        }

        /**
         * Progress callbacks feed onPrintProgress. An exception after cancel yields null instead
         * of an error, so a cancelled job is not shown as a failure.
         */
        protected String removePassword(ProcessParam param) throws Exception {
            try {
                printerManager.removePassword(sourcePath, destPath, password, new PrinterManager.OnUpdateListener() {
                    @Override
                    public void onUpdate(int processed, int maxValue) {
                        onPrintProgress(processed, maxValue);
                    }
                });

                // On success, returns the destination path of the copy in the cache.
                return destPath;
            } catch (Exception e) {
                if (!isCancelled()) {
                    throw e;
                } else {
                    return null;
                }
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            printerManager.cancel();
        }

        /**
         * A null result is turned into an exception. Otherwise, on the UI thread, it stops if the
         * job was cancelled meanwhile or the output file is missing; if not, it prints and closes
         * the dialog, and shows an error if printPdf throws.
         */
        protected void deliverResult(ProcessParam param, final String path) {
            if (path == null)
                throw new NullPointerException("result");

            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    if (isCancelled()) {
                        return;
                    }

                    if (SystemHelper.fileExists(path)) {
                        try {
                            printPdf(getPage().getBaseActivity(), path);
                        } catch (RuntimeException e) {
                            showPrintError(e);
                            return;
                        }
                        onPrintSuccess();
                    } else {
                        return;
                    }
                }
            });
        }

        /**
         * Keeps the progress reached so far in a fresh hidden holder before showing the error.
         */
        @Override
        protected void onError(final Exception e) {
            runWhenStarted(new Runnable() {
                @Override
                public void run() {
                    // Falls back to 0 when cancelling has already dropped the holder.
                    int currentProgress;
                    if (progressHolder != null) {
                        currentProgress = progressHolder.getProgress();
                    } else {
                        currentProgress = 0;
                    }

                    progressHolder = new ProgressHolder(getContext2());
                    progressHolder.setProgressVisible(false);
                    progressHolder.setProgress(currentProgress);
                    showPrintError(e);
                }
            });
        }
    }


    /**
     * Input for printFile. The file item is fixed at construction, while the path and password are
     * set through chained setters.
     */
    public static class PrintParams {
        private final FileItem fileItem;
        private String filePath;
        private String password;

        public PrintParams(FileItem fileItem) {
            this.fileItem = fileItem;
        }

        public FileItem getFileItem() {
            return fileItem;
        }

        public PrintParams setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getPassword() {
            return password;
        }

        public PrintParams setPassword(String password) {
            this.password = password;
            return this;
        }
    }

    /**
     * Called when the user cancels the preparing dialog opened by prepareFile.
     */
    public interface CancelCallback {
        void onCancel();
    }
}
