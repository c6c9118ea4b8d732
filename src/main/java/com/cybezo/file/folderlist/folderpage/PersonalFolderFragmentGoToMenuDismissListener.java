/*
 * Puts the down-arrow icon back on the action bar's right side when the go-to dropdown closes,
 * undoing the up arrow set by the opener that created this listener; show and cancel events change
 * nothing.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class PersonalFolderFragmentGoToMenuDismissListener implements OptionDialog.OnDialogStateChangeListener {
    final PersonalFolderFragmentGoToMenuOpener clickListener;

    PersonalFolderFragmentGoToMenuDismissListener(final PersonalFolderFragmentGoToMenuOpener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
        this.clickListener.layoutManager.setRightIcon(R.drawable.vector_arrow_down);
    }

    @Override
    public void onCancel() {
    }
}
