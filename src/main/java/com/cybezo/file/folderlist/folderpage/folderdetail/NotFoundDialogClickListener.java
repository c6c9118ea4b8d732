package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.content.DialogInterface;

class NotFoundDialogClickListener implements DialogInterface.OnClickListener {
    final FolderDetailFragment fragment;

    NotFoundDialogClickListener(FolderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.getBaseActivity().onBackPressed();
    }
}
