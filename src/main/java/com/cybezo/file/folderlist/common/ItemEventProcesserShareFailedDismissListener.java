/*
 * Click handler that closes its dialog for any button and takes no other action.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserShareFailedDismissListener implements DialogInterface.OnClickListener {
    final ItemEventProcesser owner;

    ItemEventProcesserShareFailedDismissListener(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
