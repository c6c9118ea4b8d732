package com.cybezo.file.folderlist.folderpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate;
import com.cybezo.file.folderlist.adapters.delegates.FileListUploadDelegate;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.offline.IOfflineEventView;
import com.cybezo.file.folderlist.offline.OfflineEventPresenter;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.UploadFileSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllFolderFragment extends FileListNewFragment implements IBookMarkView, IMultiSelectMenuView<BaseItem>,
        IOfflineEventView, MenuItemOperateInterface {
    FolderItem currentFolder;
    ItemEventProcesser presenter;
    MultiSelectManageInterface<BaseItem> selectionHost;
    private OfflineEventPresenter offlineEventPresenter;
    private final UploadFileSort uploadFileSort = new UploadFileSort();
    private final SimpleUploadListener uploadListener = new AllFolderFragmentUploadListener(this);

    public static Bundle createArguments(FolderItem folderItem, Bundle args) {
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putSerializable("ItemInfo", folderItem);
        return bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            currentFolder = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        Fragment parent = getParentFragment();
        if (parent instanceof MultiSelectManageInterface) {
            selectionHost = (MultiSelectManageInterface<BaseItem>) parent;
            selectionHost.getSelectPresenter().setMenuView(this);
        }
        presenter = new ItemEventProcesser(this, this);
        presenter.setBookMarkPresenter(new BookMarkPresenter(this, this));
        presenter.setOfflinePresenter(offlineEventPresenter = new OfflineEventPresenter(this, this));
        presenter.setCopyMoveProcessor(new ItemCopyMoveEventProcessor(this));
        presenter.setFileUploadPresenter(new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onCameraCaptured(String path) {
                UploadHelper.instance.uploadFile(currentFolder.id, new UploadFileBeen(path));
                AnalysisManager.logEvent(getBaseActivity(), EventType.SendRequest_upload_photo);
            }
        }));
        presenter.handleCreatedFile(bundle);
        offlineEventPresenter.addOfflineListener(getPageTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        offlineEventPresenter.cancelOfflineTask(getPageTag());
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(),
                R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)));
        if (selectionHost != null) {
            selectionHost.getSelectPresenter().attachAdapter(getAdapter());
        }
        return view;
    }

    @Override
    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
        super.onLoadData(firstLoad, savedInstanceState);
        loadItems(true, firstLoad);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentFolder != null) {
            loadUploadRecords(currentFolder.id);
        }
        UploadHelper.instance.addListener(getPageTag(), uploadListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        UploadHelper.instance.removeListener(getPageTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageTag() {
        return AllFolderFragment.class.toString();
    }

    void loadUploadRecords(long folderId) {
        List<NewUploadRecord> uploadRecords = UploadHelper.instance.getRecordsInFolder(folderId);
        Collections.sort(uploadRecords, uploadFileSort);
        adapter.addUploadRecords(uploadRecords);
        updateLoadingState(false, adapter.isEmpty2());
    }

    BaseItemSort getCurrentSort() {
        if (currentFolder != null && currentFolder.full_space != null && currentFolder.full_space.isType(SpaceType.Type.department_space)) {
            return SettingProvider.getFileSort(SpaceType.Type.department_space);
        }
        return SettingProvider.getFileSort();
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        MultiSelectPresenter<BaseItem> selectPresenter = selectionHost != null ? selectionHost.getSelectPresenter() : null;
        FileItemDelegate fileItemDelegate = new FileItemDelegate(getContext());
        fileItemDelegate.setMultiSelectPresenter(selectPresenter);
        fileItemDelegate.setItemClickListener(new AllFolderFragmentItemMenuOpener(this));
        fileItemDelegate.setOnItemClickListener(new AllFolderFragmentItemOpener(this));
        fileItemDelegate.setSwipeMenuClickListener(new AllFolderFragmentSwipeMenuHandler(this));
        delegates.add(fileItemDelegate);

        FileListUploadDelegate uploadDelegate = new FileListUploadDelegate(getContext());
        uploadDelegate.setOnItemClickListener(new AllFolderFragmentUploadRecordClickHandler(this));
        uploadDelegate.setItemClickListener(new AllFolderFragmentUploadItemMenuOpener(this));
        delegates.add(uploadDelegate);

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new AllFolderFragmentSearchOpener(this));
        searchElementDelegate.setClickListener(new AllFolderFragmentSortDialogOpener(this));
        delegates.add(searchElementDelegate);
    }

    @Override
    protected void loadItems(boolean fromCache, boolean fromNet) {
        if (currentFolder == null) {
            return;
        }
        final FolderItem folder = currentFolder;
        final SpaceType type = new SpaceType(SpaceType.Type.all);
        FolderDataObservable observable = new FolderDataObservable() {
            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().getCacheItems(folder.id, type.getDbType());
            }

            @Override
            public DataTypes.BaseItems fetchItems(int pageIndex, int pageSize) throws Exception {
                DataTypes.FolderItemBundle bundle = NetEngine.request(FileFolderApi.getFolderFiles(folder.id, type.getNetType(), folder.department_id, pageIndex, pageSize)).fetch();
                FileFolderService.getInstance().updateAllFolderCache(folder.id, bundle.getItems());
                return bundle;
            }
        };
        observable.observeItems(fromCache, fromNet)
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> items) throws Exception {
                        // items that still have an upload record are shown by the upload delegate
                        final ArrayList<Long> uploadingIds = new ArrayList<>();
                        for (NewUploadRecord record : UploadHelper.instance.getRecordsInFolder(folder.id)) {
                            if (record.target_file_id != -1 && !uploadingIds.contains(record.target_file_id)) {
                                uploadingIds.add(record.target_file_id);
                            }
                        }
                        List<? extends BaseItem> result = CollectionUtils.filter(items, new CollectionUtils.Filter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem item) {
                                return !uploadingIds.contains(item.id);
                            }
                        });
                        FileFolderService.getInstance().resetAllNewInsert();
                        BaseItemSort sort = getCurrentSort();
                        return sort != null ? CollectionUtils.sort(result, sort) : result;
                    }
                })
                .subscribe(new SimpleObserver<List<? extends BaseItem>>() {
                    @Override
                    public void onNext(List<? extends BaseItem> items) {
                        super.onNext(items);
                        getAdapter().replaceItems(items, false);
                        loadUploadRecords(folder.id);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        canHandle(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        stopLoading();
                    }
                });
    }

    @Override
    public boolean handleMenuItem(MenuItemBean item, View view, Object data) {
        // the detail page's "+" and "more" menus act on this folder
        return item != null && currentFolder != null && presenter.handleItemMenuAction(currentFolder, item.text);
    }

    @Override
    public void showBookMark(final IBookMarkBean item, boolean done) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item instanceof BaseItem) {
                    adapter.updateItem((BaseItem) item);
                }
            }
        });
    }

    @Override
    public MenuItemBean[] buildMenuItems(List<BaseItem> selectItems) {
        return presenter.buildMenuItems(new SpaceLocation(currentFolder), selectItems);
    }

    @Override
    public void handleMenuItemClick(MenuItemBean itemBean, List<BaseItem> selectItems) {
        if (getString(R.string.send_review).equals(itemBean.text)) {
            presenter.sendReview(getActivity(), selectItems);
        } else if (getString(R.string.delete).equals(itemBean.text)) {
            presenter.deleteItems(selectItems);
        } else if (getString(R.string.copy).equals(itemBean.text)) {
            ItemCopyMoveEventProcessor.copyItemList(this, selectItems);
        } else if (getString(R.string.move).equals(itemBean.text)) {
            ItemCopyMoveEventProcessor.moveItemList(this, selectItems);
        } else if (getString(R.string.downloaded_files_tolocal).equals(itemBean.text)) {
            if (offlineEventPresenter.makeItemsOffline(selectItems) && selectionHost != null) {
                selectionHost.getSelectPresenter().setSelectMode(false);
            }
        }
    }

    @Override
    public void onOfflineStarted(NewOfflineItem item) {
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineCompleted(NewOfflineItem item) {
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineCancelled(NewOfflineItem item) {
        addItems(new BaseItem[]{item.fileItem});
    }

    @Override
    public void onOfflineFailed(NewOfflineItem item, Exception e) {
        addItems(new BaseItem[]{item.fileItem});
    }
}
