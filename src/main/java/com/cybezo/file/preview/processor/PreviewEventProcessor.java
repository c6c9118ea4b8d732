/*
 * Handles menu actions and preview-specific work for files on a preview page: history versions,
 * updating, opening feeds, printing, prompting about newer versions and saving images to the photo
 * album. The update, history-version and printer presenters are injected through setters after
 * construction and must be set before the actions that use them run. Printing looks up the preview
 * fragment for the item through the manager. It either prints the preview's local file directly,
 * or first requests a non-dynamic preview and prints once that is prepared. Offline records in
 * NewOfflineItemService decide whether a new version exists and hold the "ignore new version"
 * choice.
 */
package com.cybezo.file.preview.processor;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.io.preview.PreviewHelper;
import com.cybezo.io.preview.PreviewListener;
import com.cybezo.io.preview.dynamic.DynamicPreviewManager;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.service.feed.IFeedService;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class PreviewEventProcessor extends ItemEventProcesser {
    /**
     * Taken from the page at construction. saveImage later uses it to skip results once the
     * activity is finishing and to post back to the UI thread.
     */
    BaseActivity activity;
    /**
     * Kept alongside the superclass copy because it is used as the preview-specific type that can
     * find preview fragments.
     */
    private PreviewEventManagerView manager;
    private UpdateEventPresenter updatePresenter;
    private HistoryVersionEventPresenter historyVersionPresenter;
    PrinterEventPresenter printerPresenter;

    public PreviewEventProcessor(BasePageInterface baseActivity, PreviewEventManagerView manager) {
        super(baseActivity, manager);
        this.manager = manager;
        activity = baseActivity.getBaseActivity();
    }


    @Override
    public boolean handleItemMenuAction(BaseItem baseItem, String menuTitle) {
        // Non-file items and empty titles go straight to the superclass, so the history-version
        // presenter is only consulted for files.
        if (!(baseItem instanceof FileItem) || TextUtils.isEmpty(menuTitle)) {
            return super.handleItemMenuAction(baseItem, menuTitle);
        }
        FileItem item = (FileItem) baseItem;
        //历史版本相关
        if (historyVersionPresenter.handleActionClick(item, menuTitle)) {
            return true;
        }
        if (getString(R.string.update).equals(menuTitle)) {
            updateItem(item, null);
        } else if (getString(R.string.see_feeds).equals(menuTitle)) {
            ((IFeedService) ARouter.getInstance().build("/feed/service/FeedService").navigation())
                    .gotoFeedPage(page.getBaseActivity(), item, true, false);
        } else if (getString(R.string.print).equals(menuTitle)) {
            // Encrypted files only get a toast. The action still counts as handled, so true is
            // returned and the superclass never sees it.
            if (item.is_encrypted) {
                MessageToast.showText(getContext2(), getString(R.string.encrypted_not_support_print));
                return true;
            }
            print(item);
            AnalysisManager.logEvent(getContext2(), EventType.Print_preview_click);
        } else {
            // Any unmatched title falls through to the superclass, and its answer is returned as
            // is.
            return super.handleItemMenuAction(item, menuTitle);
        }
        return true;
    }

    public void updateItem(FileItem sourceItem, FileItem toItem) {
        // From the menu toItem is null, and the value is passed to the presenter unchanged.
        updatePresenter.updateItem(sourceItem, toItem);
    }

    public void print(final FileItem item) {
        //操作的文件就是当前预览的文件
        //需要找到对应的预览界面
        final BasePreviewLoadFragment previewLoadFragment = manager.getPreviewFragment(item);
        // Each lookup below, from fragment to previewable to params, silently ends the print when
        // it yields null.
        if (previewLoadFragment != null) {
            Previewable previewable = previewLoadFragment.findPreviewable();
            if (previewable != null) {
                PreviewParams params = previewable.getParams();
                if (params != null) {
                    // A web-container preview counts as dynamic. Printing such a preview is
                    // refused with a toast while isReleased reports false.
                    boolean isDynamic = previewable instanceof WebPreviewFragment;
                    if (isDynamic && !previewable.isReleased()) {
                        getPage().getBaseActivity().showToast(getPage().getBaseActivity().getString(R.string.wait_for_preview), ToastType.info);
                        return;
                    }
                    String previewPath = DynamicPreviewManager.INSTANCE.getPreviewPath(item.name);
                    // A dynamic preview with a stored preview path is printed from a freshly
                    // loaded non-dynamic preview. Every other case, including a dynamic preview
                    // with an empty path, prints the current params' local file.
                    if (isDynamic && !TextUtils.isEmpty(previewPath)) {
                        //重新请求一下预览 然后直接进行打印
                        LoadPreviewRequest request = new LoadPreviewRequest.Builder(item)
                                .setDynamicPreviewEnabled(false)
                                .build();
                        PreviewListener listener = new PreviewListener() {
                            @Override
                            public void onStart() {
                                // Shows the preparing state. Cancelling it from the printer side
                                // cancels the preview load for this item.
                                printerPresenter.prepareFile(new PrinterEventPresenter.CancelCallback() {
                                    @Override
                                    public void onCancel() {
                                        PreviewHelper.instance.cancelPreview(item);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(long current, long total) {
                                // Turns bytes into a whole percent for the preparing dialog. For
                                // example, current 512 of total 2048 gives 0.25 * 100 = 25.
                                printerPresenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.PROCESSING, (int) (current * 1.0 / total * 100), null);
                            }

                            @Override
                            public void onStop() {
                                printerPresenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.CANCEL, 0, null);
                            }

                            @Override
                            public void onError(Exception e) {
                                printerPresenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.FAIL, 0, e);
                            }

                            @Override
                            public void onPrepared(PreviewParams params) {
                                // A load that finishes without params is reported as a failed
                                // preparation rather than printed.
                                if (params == null) {
                                    printerPresenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.FAIL, 0, null);
                                    return;
                                }
                                // Prints the newly prepared local file, using the password of the
                                // fragment that is showing the item.
                                printerPresenter.printFile(new PrinterEventPresenter.PrintParams(item)
                                        .setFilePath(params.getLocalPath())
                                        .setPassword(previewLoadFragment.getDecryptPassword()));
                            }

                            // Representations from this extra load are ignored, because only the
                            // prepared file matters for printing.
                            @Override
                            public void onRepresentation(Representation representation) {

                            }
                        };
                        PreviewHelper.instance.startPreview(request, listener);
                    } else {
                        PrinterEventPresenter.PrintParams printParams = new PrinterEventPresenter.PrintParams(item);

                        printParams.setFilePath(params.getLocalPath());
                        printParams.setPassword(previewLoadFragment.getDecryptPassword());
                        printerPresenter.printFile(printParams);
                    }
                }
            }
        }
    }


    public void checkNewVersion(final FragmentManager fragmentManager, final FileItem item, final NewVersionFoundListener listener) {
        // No dialog appears unless the item is offline, its stored version differs and the user
        // has not chosen to ignore new versions. A null fragment manager also skips it.
        if (!hasNewVersion(item)) {
            return;
        }
        if (fragmentManager == null) return;

        // The dialog is built and shown on the UI thread, so this method can be called from any
        // thread.
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder()
                        .setContent(getString(R.string.preview_has_newversion_confirm_update))
                        .setOkText(getString(R.string.update))
                        .setCancelText(getString(R.string.update_temporarily_not_update))
                        .setActionButtonClick(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    listener.onUpdateConfirmed();
                                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
                                    if (offlineItem != null) {
                                        if (!offlineItem.isIgnoreNewVersion()) {
                                            offlineItem.setIgnoreNewVersion(true);
                                            NewOfflineItemService.instance().replace(offlineItem);
                                        }
                                    }
                                }
                                // Every button, including any besides positive and negative,
                                // closes the dialog.
                                dialog.dismiss();
                            }
                        });
                builder.build().show(fragmentManager, "new_version_found");
            }
        });
    }


    private boolean hasNewVersion(FileItem item) {
        // The record from queryByFileId is used without a null check, which assumes isItemOffline
        // being true means the record exists. For example, stored key a, item key b and no ignore
        // flag returns true.
        if (NewOfflineItemService.instance().isItemOffline(item.id)) {
            NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId(item.id);
            return !offlineItem.file_version_key.equals(item.getFile_version_key()) && !offlineItem.isIgnoreNewVersion();
        }
        return false;
    }

    public void saveImage(final FileItem fileItem, final String mimeType, final String filePath) {
        // Encrypted files are refused before any dialog or background work starts.
        if (fileItem.is_encrypted) {
            MessageToast.showText(getContext2(), getString(R.string.encrypted_not_support_save));
            return;
        }

        LoadingBuilder.builder()
                .content(getString(R.string.image_saving_to_photo_album))
                .build()
                .show(getPage().getSupportFragmentManager());
        // Saving runs off the UI thread. process returns a Boolean in every path, true on success
        // and false after any exception, which onResult unboxes.
        TaskBuilder.getExecuter().submit(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam param) {
                try {
                    CybezoFileCache.savePictureToPhoto(getContext2(), filePath, mimeType);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onResult(ProcessParam param, final Object o) {
                // Results for a finishing activity are dropped, so no dialog is shown on a closing
                // page.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((boolean) o) {
                                LoadingBuilder.builder()
                                        .content(getString(R.string.image_save_to_photo_album_success))
                                        .type(LoadingBuilder.Type.success)
                                        .build()
                                        .show(getPage().getSupportFragmentManager());
                            } else {
                                LoadingBuilder.builder()
                                        .content(getString(R.string.image_save_to_photo_album_fail))
                                        .type(LoadingBuilder.Type.fail)
                                        .build()
                                        .show(getPage().getSupportFragmentManager());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * This setter and the two below must run before the actions that use these presenters.
     * handleItemMenuAction, updateItem and print dereference them without a null check.
     */
    public void setUpdatePresenter(UpdateEventPresenter updatePresenter) {
        this.updatePresenter = updatePresenter;
    }

    /**
     * Passes the message to the update presenter's listen. forwardChange below passes it to
     * stopListening.
     */
    public void forwardUpdate(String message) {
        updatePresenter.listen(message);
    }

    public void forwardChange(String message) {
        updatePresenter.stopListening(message);
    }

    public void setHistoryVersionPresenter(HistoryVersionEventPresenter historyVersionEventPresenter) {
        this.historyVersionPresenter = historyVersionEventPresenter;
    }

    public void setPrinterPresenter(PrinterEventPresenter printerPresenter) {
        this.printerPresenter = printerPresenter;
    }
}
