/*
 * Click handler for a confirmation dialog about one file. The positive button (-1) reloads the
 * file by id through the owner's loadItemById, and every button then closes the dialog.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.model.item.FileItem;

class ItemEventProcesserDownloadReviewConfirmListener implements DialogInterface.OnClickListener {
    final FileItem file;
    final ItemEventProcesser owner;

    ItemEventProcesserDownloadReviewConfirmListener(ItemEventProcesser owner, FileItem fileItem) {
        this.owner = owner;
        this.file = fileItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            this.owner.loadItemById(this.file.id);
        }
        dialog.dismiss();
    }
}
