/*
 * Click listener for the sort button. It leaves multi-select mode and builds the sort sheet with
 * the fragment's current sort marked. It then shows the sheet on the hosting activity and sends
 * taps to AllFolderFragmentSortMenuListener.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.framework.BaseActivity;

class AllFolderFragmentSortDialogOpener implements View.OnClickListener {
    final AllFolderFragment fragment;

    AllFolderFragmentSortDialogOpener(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.selectionHost != null) {
            this.fragment.selectionHost.getSelectPresenter().setSelectMode(false);
        }
        BottomSlidingNewDialog createSortDialog = new SlidingMenuFactory(this.fragment.getContext()).createSortDialog(true, this.fragment.getCurrentSort());
        // The cast expects the fragment to be hosted by a BaseActivity; any other host throws
        // ClassCastException here.
        createSortDialog.show((BaseActivity) this.fragment.getActivity(), "sortDialog");
        createSortDialog.setOnMenuItemClickListener(new AllFolderFragmentSortMenuListener(this));
    }
}
