/*
 * Opens the sort sheet on click, after turning off select mode when a selection host exists. The
 * dialog is built with the fragment's current sort so that sort appears as the selected one, and
 * AllFolderFragmentClosure9x1 handles the chosen entry.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.framework.BaseActivity;

class AllFolderFragmentClosure9 implements View.OnClickListener {
    final AllFolderFragment fragment;

    AllFolderFragmentClosure9(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.selectionHost != null) {
            this.fragment.selectionHost.getSelectPresenter().setSelectMode(false);
        }
        BottomSlidingNewDialog createSortDialog = new SlidingMenuFactory(this.fragment.getContext()).createSortDialog(true, this.fragment.getCurrentSort());
        // getActivity() is cast to BaseActivity, so the fragment must be hosted by one; sortDialog
        // is the tag it is shown under.
        createSortDialog.show((BaseActivity) this.fragment.getActivity(), "sortDialog");
        createSortDialog.setOnMenuItemClickListener(new AllFolderFragmentClosure9x1(this));
    }
}
