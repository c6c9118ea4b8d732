/*
 * Reuses the collaboration-folder list as a page of the folder picker. Tapping a folder navigates
 * into it through the file-select router service. Tapping any other item toggles its selection
 * when the host allows it, and each row's display mode follows the host's canSelect. The
 * FolderSelecterPageInterface getters report this page's space type and location, with no item
 * permissions and an empty space-permission array.
 */
package com.cybezo.file.folderselect.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.folderlist.adapters.FileListAdapterNew;
import com.cybezo.file.folderlist.folderpage.CollabFolderFragment;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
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

import java.util.ArrayList;

public class FolderSelectCollabFragment extends CollabFolderFragment implements FolderSelecterPageInterface {
    ItemSelecterManagerInterface selecterManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is optional. Without it, every row binds as selectable and tapping a non-folder
        // does nothing.
        if (activity instanceof ItemSelecterManagerInterface) {
            selecterManager = (ItemSelecterManagerInterface) activity;
        }
    }

    @Override
    protected FileListAdapterNew createAdapter() {
        return new FileListAdapterNew(getActivity(), false);
    }

    @Override
    protected void addDelegates(ArrayList<AdapterDelegate> delegates) {
        FolderSelectItemDelegate delegate = new FolderSelectItemDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View view, BaseItem item, int position) {
                // Folders always navigate, whether or not the host would allow selecting them.
                if (item instanceof FolderItem) {
                    ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation())
                            .selectFolder(FolderSelectCollabFragment.this, (FolderItem) item, true);
                } else if (selecterManager != null && selecterManager.onItemClick(item, view)) {
                    // Selection toggles only when the host's onItemClick returns true.
                    SelectManager.setSelected(FolderSelectCollabFragment.this, item, !SelectManager.isSelected(FolderSelectCollabFragment.this, item));
                }
            }
        });
        delegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onViewBind(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                ((FileInfoHolder) holder).applyDisplayMode(selecterManager == null || selecterManager.canSelect(item));
            }
        });
        delegates.add(delegate);
    }

    @Override
    public String getPageTitle() {
        // The title is the display name of this page's space type.
        return ItemHolderTools.getSpaceTypeName(getContext(), spaceType);
    }

    @Override
    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public SpaceLocation getSelectedLocation() {
        return spaceLocation;
    }

    @Override
    public Permissions[] getPermissions() {
        return null;
    }

    @Override
    public SpacePermission[] getSpacePermissions() {
        // Returns an empty array rather than null, so a caller that branches on null, as
        // FolderSelectActivity.onSpaceLocationChanged does, takes its space-permission path.
        return new SpacePermission[0];
    }

    @Override
    public void setCreatingFolder(boolean creating) {
    }
}
