/*
 * Click handler for the delete confirmation dialog. It closes the dialog and, on the positive
 * button, passes the held item list to ItemEventProcesser.access$4000.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

import java.util.List;

class ItemEventProcesserDeleteConfirmListener implements DialogInterface.OnClickListener {
    final List items;
    final ItemEventProcesser owner;

    ItemEventProcesserDeleteConfirmListener(ItemEventProcesser owner, List list) {
        this.owner = owner;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // -1 is DialogInterface.BUTTON_POSITIVE; any other button only dismisses the dialog.
        if (which == -1) {
            ItemEventProcesser.access$4000(this.owner, this.items);
        }
    }
}
