/*
 * Menu handler for the plus menu on the personal folder page. Each tapped entry's label goes to
 * the item event processor as a create action in a new personal-space location. The same label is
 * also logged through AnalysisManager.logLittlePlus.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;

class PersonalFolderFragmentCreateMenuListener implements MenuItemClickListener {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentCreateMenuListener(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(final MenuItemBean menuItemBean, final View view, final int n) {
        this.fragment.itemEventProcesser.handleCreateMenuAction(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), menuItemBean.text);
        AnalysisManager.logLittlePlus(this.fragment.getContext(), menuItemBean.text);
    }
}
