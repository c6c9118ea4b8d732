/*
 * Action bar icon handler for the personal folder page. The add icon opens the fragment's plus
 * menu, and the mark icon toggles the bookmark of the personal space through the bookmark
 * presenter. Other actions are ignored.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.file.R;

class PersonalFolderFragmentActionIconListener implements OnActionIconClickListener {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentActionIconListener(final PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionIconClick(View view, ActionIconBeen action) {
        if (Action.add.equals(action.action)) {
            this.fragment.showPlusMenu();
            return;
        }
        if (Action.mark.equals(action.action)) {
            // The action label follows the current mark state: a marked space gets the
            // remove-from-common-use text, and an unmarked space gets the set-as-common-use text.
            this.fragment.bookMarkPresenter.handleMenuAction(this.fragment.spaceType, this.fragment.getString(this.fragment.spaceType.isMarked() ? R.string.delete_common_use : R.string.set_as_common_use));
        }
    }
}
