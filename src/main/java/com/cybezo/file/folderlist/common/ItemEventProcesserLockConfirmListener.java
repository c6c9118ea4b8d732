/*
 * Click handler for the lock confirmation dialog. It always dismisses the dialog first, and only
 * the positive button (-1) asks the owner to lock the held item through requestLock.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import com.cybezo.model.item.BaseItem;

class ItemEventProcesserLockConfirmListener implements DialogInterface.OnClickListener {
    final BaseItem item;
    final ItemEventProcesser owner;

    ItemEventProcesserLockConfirmListener(ItemEventProcesser owner, BaseItem baseItem) {
        this.owner = owner;
        this.item = baseItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == -1) {
            this.owner.requestLock(this.item);
        }
    }
}
