package com.cybezo.file.folderlist.folderpage.folderdetail;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class DropdownStateListener implements OptionDialog.OnDialogStateChangeListener {
    final DropdownClickListener owner;

    DropdownStateListener(DropdownClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {
        owner.fragment.actionLayoutManager7.setRightIcon(R.drawable.vector_arrow_down);
    }

    @Override
    public void onCancel() {

    }
}
