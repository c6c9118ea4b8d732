/*
 * Click handler that closes its dialog for any button and takes no other action.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserRouteShareFailedDismissListener implements DialogInterface.OnClickListener {
    final ItemEventProcesser owner;

    ItemEventProcesserRouteShareFailedDismissListener(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
