/*
 * Dialog state listener for the go-to-page dropdown; it only reacts to dismissal, turning the
 * action bar's right icon back to the down arrow that the click handler had switched to up.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class PersonalFolderFragment$6$1 implements OptionDialog.OnDialogStateChangeListener {
    final PersonalFolderFragmentClosure6 clickListener;

    PersonalFolderFragment$6$1(final PersonalFolderFragmentClosure6 clickListener) {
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
