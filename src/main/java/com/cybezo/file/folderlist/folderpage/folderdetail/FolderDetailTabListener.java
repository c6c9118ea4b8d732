package com.cybezo.file.folderlist.folderpage.folderdetail;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.service.file.FolderTag;
import com.cybezo.widget.tablayout.CustomTabLayout;

class FolderDetailTabListener implements CustomTabLayout.OnTabSelectedListener {
    final FolderDetailFragment fragment;

    FolderDetailTabListener(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        fragment.multiSelectPresenter.setSelectMode(false);
        Object tabTag = tab.getTag();
        if (FolderTag.feed.getTag().equals(tabTag)) {
            AnalysisManager.logEvent(fragment.getContext(), EventType.Enter_Info_Folder_follow);
        } else if (FolderTag.collab.getTag().equals(tabTag)) {
            AnalysisManager.logEvent(fragment.getContext(), EventType.Enter_Info_CollaberMember);
        }
    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
        fragment.multiSelectPresenter.setSelectMode(false);
    }
}
