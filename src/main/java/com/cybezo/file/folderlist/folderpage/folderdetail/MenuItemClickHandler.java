package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.file.R;
import com.cybezo.service.file.FolderTag;

class MenuItemClickHandler implements MenuItemClickListener {
    final FolderDetailFragment fragment;

    MenuItemClickHandler(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(MenuItemBean itembean, View view, int position) {
        if (fragment.isDetached() || fragment.isRemoving()) {
            return;
        }
        if (fragment.getString(R.string.check_collaboration_members).equals(itembean.text) || fragment.getString(R.string.check_collaboration_members_set_permission).equals(itembean.text)
                || fragment.getString(R.string.check_collaboration_members_check).equals(itembean.text)) {
            fragment.tabLayoutManager.selectTab(FolderTag.collab.getTag());
            return;
        } else if (fragment.getString(R.string.see_feeds).equals(itembean.text)) {
            fragment.tabLayoutManager.selectTab(FolderTag.feed.getTag());
            return;
        }
        // the first tab fragment that handles the item wins
        for (Fragment item : fragment.tabLayoutManager.getAddedFragments()) {
            if (item != null && item instanceof MenuItemOperateInterface) {
                if (((MenuItemOperateInterface) item).handleMenuItem(itembean, view, fragment.folderItem)) {
                    AnalysisManager.logLittlePlus(fragment.getContext(), itembean.text);
                    return;
                }
            }
        }
    }
}
