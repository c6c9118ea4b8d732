/*
 * Shows a file preview and routes user actions and background events for bookmarks, offline
 * copies, version updates, history versions, printing, subscription and recent-list marking.
 * onCreate builds one PreviewEventProcessor, hands it the presenters, and starts offline and
 * update forwarding under a tag that onDestroy uses again to stop them. Toolbar and menu clicks go
 * first to the zip view model, then to the bookmark presenter, and only then to the processor.
 * Presenter callbacks change the inherited pageItemManager and currentIndex and redraw the current
 * page on the UI thread. scheduleInitialLoad runs once the pager is set up, to wire the first page
 * and compare it with any offline copy.
 */
package com.cybezo.file.preview;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.file.folderlist.recentlist.processor.IMarkasRecent;
import com.cybezo.file.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.file.folderlist.subscribe.SubscribePresenter;
import com.cybezo.file.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.file.preview.page.PreviewLoadFragment;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.file.preview.processor.NewVersionFoundListener;
import com.cybezo.file.preview.processor.OnPageItemUpdateListener;
import com.cybezo.file.preview.processor.PreviewEventManagerView;
import com.cybezo.file.preview.processor.PreviewEventProcessor;
import com.cybezo.file.preview.processor.PrinterEventPresenter;
import com.cybezo.file.preview.processor.UpdateEventPresenter;
import com.cybezo.file.preview.zip.ZipFileViewModel;
import com.cybezo.image.ImageSize;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineUtils;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.net.NetworkException;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

/**
 * 文件预览页面，处理书签、离线、更新等事件
 */
public class PreviewBrowserActivity extends PreviewBaseActivity
        implements IBookMarkView, IOfflineEventView, IPageItemManagerView, OnPageItemUpdateListener, PreviewEventManagerView {

    /**
     * Central dispatcher for menu actions, offline and update tasks; it is created in onCreate, so
     * nothing may use it before super.onCreate has returned and the assignment has run.
     */
    protected PreviewEventProcessor eventProcessor;
    /**
     * Shared with eventProcessor and also asked directly by the item click listener, which gives
     * it a chance to consume a menu action before the processor sees it.
     */
    protected BookMarkPresenter bookMarkPresenter;
    /**
     * May stay null if onCreate has not finished, which is why scheduleInitialLoad checks it
     * before marking an item as recent.
     */
    RecentListEventPresenter recentListPresenter;

    /**
     * 初始化相关的监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter gets this activity both as its context and as the view callback, so their
        // results come back through the interface methods implemented below.
        eventProcessor = new PreviewEventProcessor(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
        eventProcessor.setOfflinePresenter(new OfflineEventPresenter(this, this));
        eventProcessor.setSubscribePresenter(new SubscribePresenter(this));
        eventProcessor.setUpdatePresenter(new UpdateEventPresenter(this, this));
        // The offline task and update forwarding are keyed by getClassTag; onDestroy cancels them
        // with the same strings, so both places must build the key identically or the registration
        // is never undone.
        eventProcessor.startOfflineTask(getClassTag());
        eventProcessor.forwardUpdate(getClassTag() + PreviewEventProcessor.class.getSimpleName());
        // When the history presenter reports a version key, the current item and that key are put
        // into the extras "ItemInfo" and "file_version_key" and FileHistoryVersionActivity opens
        // with a slide-from-bottom transition.
        eventProcessor.setHistoryVersionPresenter(new HistoryVersionEventPresenter(this, new IHistoryVersionEvent() {
            @Override
            public void onVersionKeyChanged(String version, long keyId) {
                Intent it = new Intent(PreviewBrowserActivity.this, FileHistoryVersionActivity.class);
                Bundle bun = new Bundle();
                bun.putSerializable("ItemInfo", getCurrentItem());
                bun.putSerializable("file_version_key", version);
                it.putExtras(bun);
                startActivity(it);
                CybezoAnimationUtils.transitionSlideBottomIn(PreviewBrowserActivity.this);
            }

            @Override
            public void onVersionsLoaded(List<DataTypes.FileVersion> versions, boolean more) {

            }
        }));

        eventProcessor.setPrinterPresenter(new PrinterEventPresenter(this));
        recentListPresenter = new RecentListEventPresenter(this);
        // A failed recent-list mark goes to handleItemError, so a file that was deleted or is no
        // longer accessible gets removed from the pager; a successful mark needs no action.
        recentListPresenter.setMarkAsRecent(new IMarkasRecent() {
            @Override
            public void markFailed(FileItem item, Exception e) {
                handleItemError(item, e);
            }

            @Override
            public void markSuccess(FileItem item) {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, the comment count of the current item is copied from the
        // locally stored record, and only when pages exist; updateItem then refreshes the toolbar
        // and redraws the page.
        final FileItem info = getCurrentItem();
        if (info != null) {
            if (pageItemManager.getSize() > 0) {
                FileItem serverItem = FileFolderService.getInstance().queryByFileid(info.id);
                if (serverItem != null) {
                    info.setComments_count(serverItem.getComments_count());
                    updateItem(info);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate using the same tag-derived keys.
        eventProcessor.cancelOfflineTask(getClassTag());
        eventProcessor.forwardChange(getClassTag() + PreviewEventProcessor.class.getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the processor so it can finish actions it handles.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected ItemClickListener<String> createItemClickListener(final BaseItem item) {
        return new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int index) {
                if (item instanceof FileItem) {
                    // This check does not return: the "more" label also continues into the
                    // coedit/else branch below and is offered to the zip, bookmark and processor
                    // handlers.
                    if (getString(R.string.more).equals(data)) {//展示更多列表
                        showMoreMenu((FileItem) item);
                    }

                    if (getString(R.string.coedit).equals(data)) {
                        // Co-edit only has an effect when the running instance is a
                        // CoEditActivity; otherwise the click is dropped.
                        if (PreviewBrowserActivity.this instanceof CoEditActivity) {
                            ((CoEditActivity) PreviewBrowserActivity.this).switchToCoEditMode();
                        }
                    } else {
                        ZipFileViewModel viewViewModel = ViewModelProviders.of(PreviewBrowserActivity.this).get(ZipFileViewModel.class);
                        // The handlers are asked in a fixed order and the or short-circuits: if
                        // the zip model consumes the label, the bookmark presenter is never asked,
                        // and the processor runs only when neither returns true.
                        if (viewViewModel.onUnzipAllClick(PreviewBrowserActivity.this, (FileItem) item, data)
                                || bookMarkPresenter.handleMenuAction(item, data)) {
                            return;
                        }
                        eventProcessor.handleItemMenuAction((FileItem) item, data);
                    }
                }
            }
        };
    }

    /**
     * 创建缩略图列表对应的adapter
     */
    @Override
    protected RecyclerView.Adapter createAdapter(Context context, FileItem temItem, ImageSize itemSize, PreviewItemViewHolder.OnItemClickListener normalListener) {
        // Pictures get a thumbnail grid backed by the same item list as the pager, and PDFs get an
        // adapter from their preview fragment. Any other type returns null, meaning no thumbnail
        // list.
        BasePreviewLoadFragment loadFragment = getPreviewFragment(temItem);
        if (CybezoFileCache.isPictureItem(temItem)) {//创建图像快速索引列表
            PreviewThumbGridAdapter thumbGridAdapter = new PreviewThumbGridAdapter(context, itemSize, normalListener);
            thumbGridAdapter.setItems(pageItemManager.getItems());
            return thumbGridAdapter;
        } else if (CybezoFileCache.isPdfItem(temItem)) {//Pdf预览列表
            return loadFragment.createPdfAdapter(itemSize, normalListener);
        }
        return null;
    }


    /**
     * A tap toggles full screen, and while full screen is on shouldInterceptTouch returns true so
     * the page takes touches.
     */
    protected OnTouchPageListener touchPageListener = new OnTouchPageListener() {

        @Override
        public void onPageClicked(View view) {
            boolean isTop = isFullScreen();
            if (isTop) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        }

        @Override
        public void onPageOpened(View view, final String name, final Uri uri) {
            // The save menu appears only when the item's permissions allow downloading, and the
            // single entry is disabled for encrypted files. The processor receives the page name
            // and the URI's encoded path.
            if (PermissionsManager.canDownload(fileItem.parsePermissions())) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(PreviewBrowserActivity.this).createTitledDialog(null, null, getString(R.string.cancel), new MenuItemBean[]{
                        new MenuItemBean(getString(R.string.save_pictures)).setGravity(Gravity.CENTER).setEnable(!fileItem.is_encrypted)
                });
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        eventProcessor.saveImage(fileItem, name, uri.getEncodedPath());
                    }
                });
                dialog.show(PreviewBrowserActivity.this, "save_picture");
            }
        }

        @Override
        public boolean shouldInterceptTouch() {
            return isFullScreen();
        }
    };

    @Override
    protected OnTouchPageListener getTouchPageListener() {
        return touchPageListener;
    }

    /**
     * 设置默认页面加载之后的附加操作
     */
    @Override
    protected void scheduleInitialLoad() {
        // The setup is posted to the handler so it runs after the current message. currentIndex is
        // therefore read when the runnable executes, not when it is scheduled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final FileItem startItem = pageItemManager.getItem(currentIndex);
                //开始加载
                if (startItem == null) {
                    return;
                }
                // The fragment may not exist yet; listeners are attached only when it does, and
                // the offline check below is skipped without it.
                BasePreviewLoadFragment tagFragment = getPreviewFragment(startItem);
                if (tagFragment != null) {
                    tagFragment.setTouchPageListener(touchPageListener);
                    tagFragment.setPreviewStateListener(previewStateListener);
                }

                //添加到最近浏览
                if (!isEmbeddedPreview() && recentListPresenter != null) {
                    recentListPresenter.markAsRecent(startItem);
                }

                // An offline copy needs attention only if it exists, its version key differs from
                // the server item's key, and the item is not a web category.
                NewOfflineItem tem = NewOfflineItemService.instance().queryByFileId(startItem.id);
                if (tem != null && tagFragment != null) {
                    if (!tem.file_version_key.equals(startItem.getFile_version_key()) && !CybezoFileCache.isWebItem(startItem.getPreview_category())) {
                        // If the stored preview kind differs from the current one (for example
                        // stored kind A, current kind B), the copy is re-downloaded at once with a
                        // toast. Otherwise the user is asked about the new version, and a
                        // confirmation triggers eventProcessor.updateItem.
                        if (needsOfflineUpdate(startItem, tem)) {
                            OfflineHelper.INSTANCE.download(startItem, true);
                            MessageToast.showText(PreviewBrowserActivity.this, getString(R.string.preview_kind_change_autu_update_offline));
                        } else {
                            eventProcessor.checkNewVersion(getSupportFragmentManager(), startItem, new NewVersionFoundListener() {
                                @Override
                                public void onUpdateConfirmed() {
                                    eventProcessor.updateItem(startItem, null);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    private void showMoreMenu(final FileItem item) {
        BasePreviewLoadFragment loadFragment = getPreviewFragment(item);
        // hasContent is true only when the fragment, its previewable and that previewable's view
        // all exist; the menu builders use it to decide which entries to offer.
        boolean hasContent = loadFragment != null && loadFragment.findPreviewable() != null && loadFragment.findPreviewable().getPreviewView() != null;
        //判断是否为zip文件
        List<MenuItemBean> menuItems;
        // Zip files get the labelled menu variant; all other files get the standard action menu.
        if (CybezoFileCache.isZipItem(item)) {
            menuItems = ItemMenuCreator.createFileMenuWithLabel(this, item, hasContent);
        } else {
            menuItems = ItemMenuCreator.createFileActionMenu(this, item, hasContent);
        }
        // The dialog is told whether the item lacks permissions. Choices go straight to the
        // processor, without the zip and bookmark checks of createItemClickListener.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(PreviewBrowserActivity.this).createItemDialog(item, menuItems, PermissionsManager.isMissingPermissions(item));
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean bean, View view, int position) {
                eventProcessor.handleItemMenuAction(item, bean.text);
            }
        });
        dialog.show(PreviewBrowserActivity.this, "preview_more_dialog");
    }

    @Override
    protected LoadPreviewRequest createPreviewRequest(FileItem startItem) {
        // The request is built from the start item with the builder's defaults.
        return new LoadPreviewRequest.Builder(startItem).build();
    }

    @Override
    protected void enterFullScreen() {
        super.enterFullScreen();
        // After the base class switches modes, the page fragment is told too, but only when it is
        // a PreviewLoadFragment.
        Fragment basePreviewFragment =getFragmentAt(currentIndex);
        if(basePreviewFragment!=null&&basePreviewFragment instanceof PreviewLoadFragment){
            ((PreviewLoadFragment) basePreviewFragment).setFullScreen(true);
        }
    }

    @Override
    protected void exitFullScreen() {
        // Mirrors enterFullScreen so the fragment's full-screen flag stays in step with the
        // activity.
        super.exitFullScreen();
        Fragment basePreviewFragment = getFragmentAt(currentIndex);
        if(basePreviewFragment!=null&&basePreviewFragment instanceof PreviewLoadFragment){
            ((PreviewLoadFragment) basePreviewFragment).setFullScreen(false);
        }
    }

    /**
     * 删除一个图像
     */
    protected void removeItem(FileItem item) {
        // The index is read before removal so the next page can be chosen. With 3 items and index
        // 2 removed, the size becomes 2, 2 > 1 holds, and currentIndex becomes 1. Removing index 0
        // keeps currentIndex 0, which now shows the former second item.
        if (isFinishing()) return;
        AppDebug.debug("ImageBrowserActivity", "removeItem -- remove ok");
        int index = pageItemManager.indexOfItem(item);
        pageItemManager.removeItem(item);

        if (pageItemManager.getSize() > 0) {
            pageItemManager.indexOfItem(item);

            pagerAdapter.notifyDataSetChanged();
            currentIndex = index > pageItemManager.getSize() - 1 ? index - 1 : index;
            final FileItem freshItem = pageItemManager.getItem(currentIndex);
            refreshToolbar(freshItem);//刷新toolbar的状态

            showPage(freshItem, currentIndex);//切换到下一页面

        } else {
            // Once the last item is gone, the toolbar is cleared and the screen is left.
            refreshToolbar(null);
            onBackPressed();
        }
    }

    /**
     * 资源已删除或无权限时提示并移除该项
     */
    @Override
    public boolean handleItemError(final FileItem item, Exception e) {
        // Only "resource not found" and "access denied" are handled. The local record is deleted
        // at once, and a dialog is posted to the UI thread; the item leaves the pager when the
        // dialog is dismissed, whichever way that happens.
        NetworkException.NetExcep exp = ExpectedExceptionHandler.getNetExceptionType(e);
        if (exp != null && exp.in(NetworkException.NetExcep.resource_not_found, NetworkException.NetExcep.resource_access_denied)) {
            FileFolderService.getInstance().deleteFile(item.id);//删除对应的数据
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleDialogBuilder.builder()
                            .setContent(getString(R.string.error_has_deleted_or_permission_denied))
                            .setOkText(getString(R.string.ok))
                            .setActionButtonClick(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            removeItem(item);
                        }
                    }).build().show(getSupportFragmentManager(), "already_removed");
                }
            }, 0);


            // true tells the caller the error was consumed; all other errors return false so the
            // caller handles them.
            return true;
        }
        return false;
    }

    @Override
    public void onItemLoadFailed(FileItem item) {
        // The toolbar and loading dialog are restored for any failure, but the page is redrawn
        // only when the failed item is the current one.
        showToolbar();
        LoadingBuilder.dismiss(getSupportFragmentManager());

        FileItem currentItem = getCurrentItem();
        if (currentItem != null && currentItem.equals(item)) {
            if (previewToolbar != null)
                previewToolbar.setEnabled(true);
            showPage(currentItem, getCurrentPosition());
        }
    }


    public void updateItem(final FileItem item) {
        // item must be non-null, because the later equals call dereferences it. The toolbar is
        // refreshed only for the current item, the cached copy is always replaced, and the current
        // page is redrawn on the UI thread.
        if (item != null && item.equals(getCurrentItem())) {
            refreshToolbar(item);
        }
        pageItemManager.replaceItem(item);
        if (item.equals(getCurrentItem())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPage(item, currentIndex);
                }
            });
        }
    }

    @Override
    public void onItemAdded(FileItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder().content(getString(R.string.updating_file)).build().show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onItemUpdated(final FileItem result, final boolean exist) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exist == false) {
                    LoadingBuilder.builder().content(getString(R.string.has_been_latest_version)).type(LoadingBuilder.Type.success).build().show(getSupportFragmentManager());
                } else {
                    BasePreviewLoadFragment fragment = getPreviewFragment(result);
                    if (fragment != null) {
                        fragment.showFileItem(result);
                    }
                    pageItemManager.replaceItem(result);//更新缓存
                    showPage(result, currentIndex);//更新列表
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void addItems(BaseItem... items) {

    }

    @Override
    public void deleteItems(final BaseItem... items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    removeItem((FileItem) item);
                }
            }
        });

    }

    @Override
    public void onItemRemoved(final FileItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.builder().content(getString(R.string.update_fail)).type(LoadingBuilder.Type.fail).build().show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void updateItems(final BaseItem... items) {
        for (BaseItem item : items) {
            updateItem((FileItem) item);
        }
    }

    /**
     * True only when the offline record stores a kind and it differs from the category resolved
     * now; a null stored kind gives false, which leads to the version prompt instead of a
     * re-download.
     */
    private boolean needsOfflineUpdate(FileItem startItem, NewOfflineItem tem) {
        PreviewType.Category offlineKind = tem.kind;
        PreviewType.Category curKind = OfflineUtils.resolveCategory(startItem);
        return offlineKind != null && !offlineKind.equals(curKind);
    }

    @Override
    public void showBookMark(final IBookMarkBean bean, boolean isBookMark) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean instanceof BaseItem) {
                    if (previewToolbar != null) {
                        previewToolbar.setItem((BaseItem) bean);
                    }
                }
            }
        });
    }

    @Override
    public void onOfflineStarted(NewOfflineItem item) {
        // Offline toasts appear only for the file being previewed and only for tasks that are not
        // updates, so the automatic re-download in scheduleInitialLoad shows no "added" or "done"
        // toast here.
        if (item.fileItem.id == fileItem.id && !item.isUpdate) {
            MessageToast.showText(getContext(), getString(R.string.already_added_offline_queue));
        }
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        if (item.fileItem.id == fileItem.id && !item.isUpdate) {
            MessageToast.showText(getContext(), getString(R.string.offline_success));
        }
    }

    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {

    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        // Same filter as the other offline callbacks: current file only, and no toast for update
        // tasks.
        if (item.fileItem.id == fileItem.id && !item.isUpdate) {
            MessageToast.showText(getContext(), getString(R.string.already_cancel_offline));
        }
    }

    @Override
    public String getClassTag() {
        return PreviewBrowserActivity.class.toString();
    }
}
