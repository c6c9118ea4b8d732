package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.view.View;

import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;

import java.util.ArrayList;

class DropdownClickListener implements View.OnClickListener {
    final FolderDetailFragment fragment;

    DropdownClickListener(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.actionLayoutManager7 != null) {
            fragment.actionLayoutManager7.setRightIcon(R.drawable.vector_arrow_up);
            ArrayList list = new ArrayList<>();
            list.add(fragment.folderItem.full_space);
            if (fragment.folderItem.path != null) {
                list.addAll(fragment.folderItem.path);
            }
            list.add(fragment.folderItem);
            DropdownMenuMaker.getInstance().showGoToPage(fragment.activity, fragment.getFragmentManager(),
                    fragment.actionLayoutManager7.getContentHeight(), list, new DropdownStateListener(this));
        }
    }
}
