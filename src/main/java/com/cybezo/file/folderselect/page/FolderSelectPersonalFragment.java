package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.common.FolderDataObservable;
import com.cybezo.file.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFileSelectRouterService;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderSelectPersonalFragment extends PersonalFolderFragment implements FolderSelecterPageInterface {

    ItemSelecterManagerInterface selecterManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getItemEventProcesser().setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation location) {
                addItems(item);
                //创建文件夹后，立马进入
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation()).
                                selectSpaceLocation(FolderSelectPersonalFragment.this, new SpaceLocation(item), new Bundle());
                    }
                }, 0);
            }
        }));
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View itemView, BaseItem item, int position) {
                if (item instanceof FolderItem) {
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation()).
                            selectFolder(FolderSelectPersonalFragment.this, (FolderItem) item, true);
                    return;
                }
                if (selecterManager == null || !selecterManager.onItemClick(item, itemView)) {
                    return;
                }
                boolean selected = !isSelected(item);
                SelectManager.setSelected(FolderSelectPersonalFragment.this, item, selected);
                setSelected(item, selected);
            }
        });
        delegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onViewBind(BaseItem data, int position, RecyclerView.ViewHolder viewHolder) {
                if (selecterManager != null) {
                    ((FileInfoHolder) viewHolder).applyDisplayMode(selecterManager.canSelect(data));
                    boolean hasBottomChecker = selecterManager.hasBottomBar() &&
                            (data instanceof FileItem && selecterManager.isCheckable() ||
                                    data instanceof FolderItem && selecterManager.isFolderNavigable());
                    ((FileInfoHolder) viewHolder).setCheckBoxVisible(hasBottomChecker);
                    ((FileInfoHolder) viewHolder).setChecked(isSelected(data));
                } else {
                    ((FileInfoHolder) viewHolder).applyDisplayMode(false);
                    ((FileInfoHolder) viewHolder).setCheckBoxVisible(false);
                }
            }
        });
        delegates.add(delegate);
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View itemView, SearchElement data, int position) {
            }
        });
        delegates.add(searchElementDelegate);
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    protected boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    protected void loadItems(boolean inBackground, boolean allowCache) {
        new FolderDataObservable() {

            @Override
            public List<? extends BaseItem> getCachedItems() {
                return FileFolderService.getInstance().queryPersonalFolder();
            }

            @Override
            public DataTypes.BaseItems fetchItems(int offset, int limit) throws Exception {
                DataTypes.FolderItemBundle bundle = NetEngine.request(FileFolderApi.getFolderFiles(0, spaceType.getNetType(), offset, limit)).fetch();
                FileFolderService.getInstance().updatePersonalCache(bundle.getItems());
                BookMarkService bookMarkService = BookMarkService.getInstance();
                List<BookMarkItem> bookMarkItems = bookMarkService.queryByType(BookMarkType.own);
                if (bookMarkItems != null && !bookMarkItems.isEmpty()) {
                    BookMarkItem marks = bookMarkItems.get(0);
                    marks.setOwn(new BookMarkItem.Data(bundle.children_count));
                    bookMarkService.replace(bookMarkItems);
                }
                spaceType.setItemCount(bundle.children_count);

                return bundle;
            }
        }.observeItems(inBackground, allowCache).subscribeOn(Schedulers.io())
                //过滤文件、文件夹
                .map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
                    @Override
                    public List<? extends BaseItem> apply(List<? extends BaseItem> items) throws Exception {
                        return CollectionUtils.filter(items, new CollectionUtils.Filter<BaseItem>() {
                            @Override
                            public boolean accept(BaseItem data) {
                                if (selecterManager != null && !selecterManager.isMultiSelect()) {
                                    return data instanceof FolderItem;
                                }
                                return true;
                            }
                        });
                    }
                }).map(new Function<List<? extends BaseItem>, List<? extends BaseItem>>() {
            @Override
            public List<? extends BaseItem> apply(List<? extends BaseItem> items) throws Exception {
                BaseItemSort fileSort = SettingProvider.getFileSort();
                if (fileSort != null) {
                    return CollectionUtils.sort(items, fileSort);
                }
                return items;
            }
        }).observeOn(CustomScheduler.create(FolderSelectPersonalFragment.this))
                .subscribe(new SimpleObserver<List<? extends BaseItem>>() {
                    @Override
                    public void onNext(List<? extends BaseItem> items) {
                        super.onNext(items);
                        getAdapter().replaceItems(items, false);
                        stopLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        canHandle(throwable);
                    }
                });
    }

    @Override
    public String getPageTitle() {
        return ItemHolderTools.getSpaceTypeName(getContext(), spaceType);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return new SpacePermission[]{SpacePermission.create_folder, SpacePermission.create_file};
    }

    @Override
    public SpaceLocation getSelectedLocation() {
        return spaceLocation;
    }

    @Override
    public void setCreatingFolder(boolean show) {
        itemEventProcesser.createNewFolder(spaceLocation, show);
    }

    public boolean isSelected(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }

    public void setSelected(Serializable serializable, boolean selected) {
    }
}
