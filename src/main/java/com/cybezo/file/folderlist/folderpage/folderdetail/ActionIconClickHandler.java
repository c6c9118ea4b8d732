package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.view.View;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;

class ActionIconClickHandler implements OnActionIconClickListener {
    final FolderDetailFragment fragment;

    ActionIconClickHandler(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionIconClick(View view, ActionIconBeen bean) {
        if (Action.add.equals(bean.action)) {
            fragment.showAddMenu();
        } else if (Action.more.equals(bean.action)) {
            fragment.showMoreMenu();
        }
    }
}
