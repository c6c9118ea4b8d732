/*
 * Shows the contents of one folder inside a picker flow and lets the hosting activity decide what
 * can be chosen. The activity is picked up as the selector in onAttach, and the folder is read
 * from the arguments in onCreate. Both are in place before loading, filtering or binding use them.
 * loadItems reads the cache or the network on an io thread, filters the result by the selector's
 * mode and replaces the adapter's list. Tapping a folder opens it through the router service.
 * Tapping a file toggles its selection or previews it, and items created from this page are added
 * to the list and then opened.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FileListNewFragment;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileSelectRouterService;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectFragment extends FileListNewFragment implements FolderSelecterPageInterface {
    /**
     * Stays null when the activity does not implement the selector interface; every use checks for
     * null and then falls back to listing everything, previewing files and showing items as
     * selectable.
     */
    ItemSelecterManagerInterface selecterManager;
    ItemEventProcesser itemEventProcesser;
    /**
     * Set in onCreate from the "ItemInfo" argument or a named root, so it is non-null after
     * onCreate; the null checks below only matter for calls made before then.
     */
    FolderItem folderItem;
    private SpaceType spaceType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the selector is known before any row is bound or any
        // list is filtered.
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser = new ItemEventProcesser(this, this);
        // The presenter's callbacks put each new item into the current list and clear the empty
        // page before opening the item.
        itemEventProcesser.setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation location) {
                addItems(item);
                setEmptyState(false);
                // The navigation into the new folder is scheduled with a zero delay rather than
                // run inside the callback, after addItems and setEmptyState have been called.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // ARouter resolves the service by its route path; the result is cast to
                        // the select router interface without a null check.
                        IFileSelectRouterService serviceApi = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                        serviceApi.selectSpaceLocation(FolderSelectFragment.this, new SpaceLocation(item), new Bundle());
                    }
                }, 0L);
            }

            @Override
            public void onFileCreated(FileItem item, SpaceLocation location, CreateType createType) {
                addItems(item);
                setEmptyState(false);
                // A newly created file is opened for preview at once instead of being navigated
                // into like a folder.
                itemEventProcesser.previewFile(item);
            }
        }));

        Bundle bundle = getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
        }
        // With no arguments or no "ItemInfo" entry, the page falls back to a root folder titled
        // from the all-folders string.
        if (folderItem == null) {
            folderItem = FolderItem.createRoot(getString(R.string.menu_all_folder));
        }
        // Captured once from the folder; getSpaceType returns this value even though loadItems
        // queries with its own fixed type.
        spaceType = folderItem.full_space;
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = super.createView(inflater, savedInstanceState);
        contentView.setBackgroundResource(R.color.page_background_default);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getActivity(), R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)));
        return contentView;
    }

    @Override
    public void onLoadData(boolean isFirstTime, Bundle bundle) {
        super.onLoadData(isFirstTime, bundle);
        // The first load requests only the network; later loads read only the cache, which
        // fetchItems keeps filled.
        if (isFirstTime)
            loadItems(false, true);
        else
            loadItems(true, false);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getPageTag() {
        return FolderSelectFragment.class.toString();
    }

    @Override
    public String getStackKey() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            FolderItem stackFolderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            if (stackFolderItem != null) {
                // Keying by folder id gives each folder page its own stack entry, e.g. a folder
                // with id 42 gives "<class name>@42"; the root fallback has no argument and so
                // uses the parent's key.
                return this.getClass().getName() + "@" + stackFolderItem.getId();
            }
        }
        return super.getStackKey();
    }


    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext()) {
            @Override
            protected void onBindViewHolder(BaseItem baseItem, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
                super.onBindViewHolder(baseItem, position, holder, payloads);
                // In navigable mode only folders get a checkbox, and only when a bottom bar
                // exists; otherwise only files do, and only when the selector is checkable and has
                // a bottom bar. For example, navigable with a bar and a file row gives false.
                boolean isSelectable = false;
                if (selecterManager != null && selecterManager.isFolderNavigable()) {
                    isSelectable = selecterManager.hasBottomBar() && baseItem instanceof FolderItem;
                } else if (selecterManager != null) {
                    isSelectable = selecterManager.isCheckable() && selecterManager.hasBottomBar() && baseItem instanceof FileItem;
                }
                FileInfoHolder fileInfoHolder = (FileInfoHolder) holder;
                fileInfoHolder.setCheckBoxVisible(isSelectable);
                fileInfoHolder.setSelectMode(isSelectable);
                // The checked state comes from SelectManager's selection for this fragment; the
                // display mode comes from SelectManager.isSelectable through isChecked.
                fileInfoHolder.setChecked(isSelected(baseItem));
                fileInfoHolder.applyDisplayMode(isChecked(baseItem));
            }
        };
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem baseItem, int position) {
                // Folders always open on tap, whatever the selector mode is.
                if (baseItem instanceof FolderItem) {
                    IFileSelectRouterService serviceApi = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                    serviceApi.selectFolder(FolderSelectFragment.this, (FolderItem) baseItem, true);
                } else if (selecterManager != null) {
                    // The selector decides whether the tap toggles; the toggle flips the current
                    // state, and notifyDataChanged rebinds the rows so the checkboxes match it.
                    if (selecterManager.onItemClick(baseItem, v)) {
                        SelectManager.setSelected(FolderSelectFragment.this, baseItem, !isSelected(baseItem));
                        adapter.notifyDataChanged();
                    }
                } else {
                    // With no selector, any non-folder row is cast to FileItem for preview.
                    itemEventProcesser.previewFile((FileItem) baseItem);
                }
            }
        });
        delegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onViewBind(BaseItem baseItem, int position, RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).applyDisplayMode(selecterManager == null || selecterManager.canSelect(baseItem));
            }
        });
        delegates.add(delegate);
    }

    @Override
    protected void loadItems(boolean fromCache, boolean fromNet) {
        // The query type is fixed to "all" and serves both the database lookup and the network
        // request, independent of the spaceType field.
        final SpaceType type = new SpaceType(SpaceType.Type.all);
        FolderDataObservable dataObservable = new FolderDataObservable() {
            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().getCacheItems(folderItem.id, type.getDbType());
            }

            @Override
            public DataTypes.BaseItems fetchItems(int start, int limit) throws Exception {
                DataTypes.FolderItemBundle bundle = (DataTypes.FolderItemBundle) NetEngine.request(FileFolderApi.getFolderFiles(folderItem.id, type.getNetType(), start, limit)).fetch();
                // Each fetched page is written into the folder cache, so the cache-only loads
                // after the first one show network results.
                FileFolderService.getInstance().updateAllFolderCache(folderItem.id, bundle.getItems());
                return bundle;
            }
        };
        // Cache and network work runs on the io scheduler; the filter and the subscriber run on
        // the scheduler created for this fragment.
        dataObservable.observeItems(fromCache, fromNet).subscribeOn(Schedulers.io()).observeOn(CustomScheduler.create(this))
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> baseItems) throws Exception {
                        return CollectionUtils.filter(baseItems, new CollectionUtils.Filter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem obj) {
                                return isAllowed(obj);
                            }

                            // Without a selector or when it allows files, everything is listed; otherwise only folders.
                            private boolean isAllowed(BaseItem obj) {
                                if (selecterManager == null || selecterManager.isMultiSelect()) {
                                    return true;
                                }
                                return obj instanceof FolderItem;
                            }
                        });
                    }
                })
                .subscribe(new SimpleObserver<List<? extends BaseItem>>() {
                    @Override
                    public void onNext(List<? extends BaseItem> items) {
                        super.onNext(items);
                        // Each emission replaces the whole adapter list rather than appending, so
                        // a later emission overrides an earlier one.
                        getAdapter().replaceItems(items, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors go to canHandle, and the list already on screen is left
                        // unchanged.
                        canHandle(e);
                    }
                });
    }

    @Override
    public String getPageTitle() {
        // The null check covers calls made before onCreate has set the folder.
        return folderItem != null ? folderItem.name : null;
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return folderItem != null ? folderItem.parsePermissions() : null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // This page supplies no space-level permissions.
        return null;
    }

    @Override
    public SpaceLocation getSelectedLocation() {
        // The folder currently shown is what the picker reports as the chosen location.
        return new SpaceLocation(folderItem);
    }

    @Override
    public void setCreatingFolder(boolean isCreatingFolder) {
        // Folder creation is handed to the event processor, targeted at the folder currently
        // shown.
        itemEventProcesser.createNewFolder(new SpaceLocation(folderItem), isCreatingFolder);
    }

    public boolean isSelected(Serializable file){
        // Selection state is kept by SelectManager per fragment, so it is read with this fragment
        // as the key.
        return SelectManager.isSelected(this,file);
    }

    public boolean isChecked(Serializable file){
        // Returns SelectManager's selectability, not the selection; the row binding uses it as the
        // display mode.
        return SelectManager.isSelectable(this,file);
    }
}
