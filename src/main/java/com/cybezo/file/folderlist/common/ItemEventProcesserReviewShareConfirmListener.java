/*
 * Click handler for a confirmation dialog shown before sharing. The positive button (-1) calls the
 * owner's shareItem with the owner's activity and the held item, and any button then dismisses the
 * dialog.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.model.item.BaseItem;

class ItemEventProcesserReviewShareConfirmListener implements DialogInterface.OnClickListener {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserReviewShareConfirmListener(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            this.owner.shareItem(this.owner.activity, this.item);
        }
        dialog.dismiss();
    }
}
