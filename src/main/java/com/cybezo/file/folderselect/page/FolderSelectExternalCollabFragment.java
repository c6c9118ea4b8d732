package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;

public class FolderSelectExternalCollabFragment extends CollabExternalFolderFragment implements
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
        getItemEventProcesser().setCreateFolderPresenter(new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem item, SpaceLocation spaceLocation) {
                FolderSelectExternalCollabFragment.this.addItems(item);
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                                .navigation()).selectSpaceLocation(FolderSelectExternalCollabFragment
                                .this, new SpaceLocation(item), new Bundle());
                    }
                }, 0);
            }
        }));
    }

    @Override
    protected SearchElementDelegate createSearchDelegate() {
        SearchElementDelegate delegate = super.createSearchDelegate();
        delegate.setViewBindFilter(new DelegateViewBindFilter<SearchElement>() {
            @Override
            public void onViewBind(SearchElement element, int position, RecyclerView.ViewHolder holder) {
                holder.itemView.getLayoutParams().height = 0;
            }
        });
        return delegate;
    }

    @Override
    protected void setupAdapterDelegates(ListDelegationAdapter adapter) {
        SearchElementDelegate delegate = createSearchDelegate();
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement data, int position) {
                MessageToast.showText(getActivity(), "搜索文件功能未实现");
            }
        });
        adapter.addDelegate(delegate);
        FolderSelectItemDelegate itemDelegate = new FolderSelectItemDelegate(getContext());
        itemDelegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem data, int position) {
                if (data instanceof FolderItem) {
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService")
                            .navigation()).selectFolder(FolderSelectExternalCollabFragment.this, (FolderItem) data, true);
                } else if (selecterManager != null) {
                    SelectManager.setSelected(FolderSelectExternalCollabFragment.this, data, !isSelected(data));
                }
            }
        });
        adapter.addDelegate(itemDelegate);
    }

    @Override
    public String getPageTitle() {
        return coactor.getName();
    }

    @Override
    public SpaceType getSpaceType() {
        return coactor.enterprise != null ? new SpaceType(coactor.enterprise) : new SpaceType(coactor.user);
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        return new SpacePermission[0];
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public void setCreatingFolder(boolean isCreating) {

    }

    @Override
    public boolean isSearchHidden() {
        return true;
    }

    @Override
    public SpaceLocation getSelectedLocation() {
        return new SpaceLocation(getSpaceType());
    }

    ItemSelecterManagerInterface selecterManager;

    public boolean isSelected(Serializable serializable) {
        return SelectManager.isSelected(this, serializable);
    }
}
