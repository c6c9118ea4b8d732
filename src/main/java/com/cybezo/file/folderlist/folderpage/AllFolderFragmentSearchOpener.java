/*
 * Click listener for the search entry. It leaves multi-select mode when a selection host exists,
 * then opens the search activity by ARouter path. The search is scoped to the current folder and
 * the activity slides in from the bottom.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

class AllFolderFragmentSearchOpener implements ItemClickListener<SearchElement> {
    final AllFolderFragment fragment;

    AllFolderFragmentSearchOpener(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onItemClick(View view, SearchElement searchElement, int i) {
        if (this.fragment.selectionHost != null) {
            this.fragment.selectionHost.getSelectPresenter().setSelectMode(false);
        }
        // The current folder is wrapped in a SpaceLocation and passed as the serializable extra
        // spaceLocation, together with a fixed search action string.
        ARouter.getInstance().build("/search/activity/SearchActivity").withSerializable("spaceLocation", new SpaceLocation(this.fragment.currentFolder)).withAction("fangcloud.action.search.file_folder").withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(this.fragment.getContext());
    }
}
