package com.cybezo.file.folderlist.folderpage.folderdetail;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.common.UserGuide;

class ShowAddGuideRunnable implements Runnable {
    final FolderDetailFragment fragment;

    ShowAddGuideRunnable(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.actionLayoutManager7 != null && fragment.getContext() != null
                && fragment.actionLayoutManager7.getActionView(Action.add) != null) {
            UserGuide.showInviteCollabGuide(fragment.getContext(),
                    fragment.actionLayoutManager7.getActionView(Action.add));
        }
    }
}
