/*
 * Handles taps in the sort sheet. The multiple-select entry, matched by its localized label,
 * switches the selection host into select mode. A check-type entry is turned into a sort rule by
 * the presenter, saved to settings and applied by reloading the list, and the click is logged to
 * analytics. All other entries are ignored.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.sort.BaseItemSort;

class AllFolderFragmentSortMenuListener implements MenuItemClickListener {
    final AllFolderFragmentSortDialogOpener owner;

    AllFolderFragmentSortMenuListener(AllFolderFragmentSortDialogOpener allFolderFragmentClosure9) {
        this.owner = allFolderFragmentClosure9;
    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItemBean, View view, int i) {
        if (this.owner.fragment.getString(R.string.multiple_select).equals(menuItemBean.text)) {
            if (this.owner.fragment.selectionHost != null) {
                this.owner.fragment.selectionHost.getSelectPresenter().setSelectMode(true);
            }
        } else if (menuItemBean.type.equals(MenuItemBean.MenuType.check)) {
            BaseItemSort sort = this.owner.fragment.presenter.resolveSortRule(menuItemBean);
            // Folders in a department space save their sort under the department space type. A
            // null folder, a folder without full_space, or any other space type saves to the
            // general file sort instead.
            if (this.owner.fragment.currentFolder == null || this.owner.fragment.currentFolder.full_space == null || !this.owner.fragment.currentFolder.full_space.isType(SpaceType.Type.department_space)) {
                SettingProvider.saveFileSort(sort);
            } else {
                SettingProvider.saveFileSort(sort, SpaceType.Type.department_space);
            }
            this.owner.fragment.loadItems(true, false);
            AnalysisManager.logEvent(this.owner.fragment.getContext(), EventType.Click_FolderSpace_Order);
        }
    }
}
