package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.file.space.DepartmentSpaceFolderListFragment;
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;

public class FolderSelectDepartmentSpaceListFragment extends DepartmentSpaceFolderListFragment implements
        FolderSelecterPageInterface {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemPresenter.setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation spaceLocation) {
                FolderSelectDepartmentSpaceListFragment.this.addItem(item);
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                                .navigation()).selectSpaceLocation(FolderSelectDepartmentSpaceListFragment
                                .this, new SpaceLocation(item), new Bundle());
                    }
                }, 0);
            }
        }));
    }

    @Override
    public String getStackKey() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Department serializable = (Department) arguments.getSerializable("department");
            if (serializable != null) {
                return getClass().getName() + "@" + serializable.getId();
            }
        }
        return super.getStackKey();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        view.setBackgroundResource(R.color.page_background_default);
        return view;
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = super.createSearchDelegate();
        delegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onViewBind(SearchElement element, int position, RecyclerView.ViewHolder holder) {
                View view = holder.itemView.findViewById(R.id.frame_search_input);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        return delegate;
    }

    @Override
    protected ListAdapterDelegate<BaseItem> createItemDelegate() {
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem data, int position) {
                if (data instanceof FolderItem) {
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                            .navigation()).selectFolder(FolderSelectDepartmentSpaceListFragment.this, (FolderItem) data, true);
                } else if (selecterManager != null && selecterManager.onItemClick(data, view)) {
                    SelectManager.setSelected(FolderSelectDepartmentSpaceListFragment.this, data, !isSelected(data));
                }
            }
        });
        delegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onViewBind(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).applyDisplayMode(selecterManager == null || selecterManager.canSelect(item));
            }
        });
        return delegate;
    }

    @Override
    protected DepartmentSpaceItemDelegate createSpaceItemDelegate() {
        DepartmentSpaceItemDelegate delegate = new DepartmentSpaceItemDelegate(getActivity());
        delegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department data, int position) {
                ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                        .navigation()).selectDepartmentFolder(FolderSelectDepartmentSpaceListFragment.this, data, true);
            }
        });
        return delegate;
    }

    @Override
    public String getPageTitle() {
        return department != null ? department.getName() : null;
    }

    @Override
    public SpaceType getSpaceType() {
        return department != null ? new SpaceType(department) : null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return SpacePermission.parse(department.getPermissions());
    }

    @Override
    public SpaceLocation getSelectedLocation() {
        SpaceType spaceType = getSpaceType();
        return spaceType != null ? new SpaceLocation(spaceType) : null;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public void setCreatingFolder(boolean isCreating) {
        SpaceLocation location = new SpaceLocation(department);
        itemPresenter.createNewFolder(location, isCreating);
    }

    @Override
    public boolean isSearchHidden() {
        return true;
    }

    ItemSelecterManagerInterface selecterManager;

    public boolean isSelected(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);

    }
}
