package com.cybezo.file.folderselect.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.R;
import com.cybezo.file.comments.holder.BottomSelectedHolder;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;

public class FileSelectActivity extends BaseFolderSelectActivity implements FragmentStackManageInterface, ItemSelecterManagerInterface {

    BottomSelectedHolder bottomHolder;

    @Override
    protected void setupOperatorLayout(ViewGroup container) {
        if (!hasBottomBar()) {
            container.setVisibility(View.GONE);
        } else {
            container.removeAllViews();
            LayoutInflater.from(this).inflate(R.layout.bottom_selected_layout, container);
            bottomHolder = new BottomSelectedHolder(this, container);
            loadDepartments();
        }
    }

    SelectManager<BaseItem> selectManager;

    @Override
    protected void initSelection(ArrayList<BaseItem> excludedItems, ArrayList<BaseItem> selectedItems) {
        selectManager = new SelectManager<>();
        if (excludedItems != null) {
            selectManager.setExcludedItems(excludedItems);
        }
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                if (!hasBottomBar()) {
                    returnResult(selectManager.getSelectedItems(true));
                } else if (bottomHolder != null) {
                    loadDepartments();
                }
            }
        });
        if (selectedItems != null) {
            selectManager.setSelectedItems(selectedItems);
        }
    }

    @Override
    public SelectManager<BaseItem> getSelectManager() {
        return selectManager;
    }

    @Override
    public String getPageName() {
        return FileSelectActivity.class.toString();
    }

    @Override
    protected void onSpaceLocationChanged(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] itemPermissions) {
    }

    @Override
    public boolean canSelect(BaseItem item) {
        return item.isFolder() || super.canSelect(item) &&
                selectManager.isSelectable(item) &&
                PermissionsManager.canUpload(item.parsePermissions()) &&
                !PermissionsManager.isLockedByOther(item);
    }

    @Override
    public boolean onItemClick(BaseItem item, View itemView) {
        if (!canSelect(item)) {
            if (!PermissionsManager.canUpload(item.parsePermissions())) {
                MessageToast.showText(this, getString(R.string.operator_no_permission));
            } else if (PermissionsManager.isLockedByOther(item)) {
                MessageToast.showText(this, getString(R.string.cannot_operate_file_locked_with_locker, item.lock_user.getName(), item.lock_user.getLogin()));
            }
            return false;
        } else {
            return super.onItemClick(item, itemView);
        }
    }

    public static ArrayList<FileItem> getSelectedItems(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            return (ArrayList<FileItem>) savedInstanceState.getSerializable("itemSelected");
        }
        return null;
    }

    private void returnResult(ArrayList<BaseItem> selectItems) {
        if (selectItems != null && selectItems.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("itemSelected", selectItems);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }

    final void loadDepartments() {
        ArrayList<BaseItem> selectFiles = selectManager.getSelectedItems(true);
        final int count = selectFiles.size();
        boolean canClick = selectFiles != null && count > 0;
        bottomHolder.setDoneEnabled(canClick);
        bottomHolder.setDoneText(getString(R.string.done) + String.format("%1$d", count));
        if (canClick) {
            bottomHolder.setSelectedCountText(String.format(getString(R.string.already_selected_files), count));
        } else {

            bottomHolder.setSelectedCountText(getString(R.string.please_select_files));
        }
        bottomHolder.setActionEnabled(canClick);
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canAction = selectManager.getSelectedCount() > 0;
                if (canAction) {
                    Intent intent = new Intent(FileSelectActivity.this, SelectedFileListActivity.class);
                    intent.putExtra("selected_files", selectManager.getSelectedItems(true));
                    startActivityForResult(intent, 500);
                    CybezoAnimationUtils.transitionSlideBottomIn(FileSelectActivity.this);
                }
            }
        });
        bottomHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(selectManager.getSelectedItems(true));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        if (requestCode == 500 && responseCode == RESULT_OK) {
            ArrayList<BaseItem> selectedFiles = (ArrayList<BaseItem>) data.getSerializableExtra("selected_files");
            selectManager.setSelectedItems(selectedFiles);
            if (bottomHolder != null) {
                loadDepartments();
            }
        }
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public boolean isFolderNavigable() {
        return false;
    }
}
