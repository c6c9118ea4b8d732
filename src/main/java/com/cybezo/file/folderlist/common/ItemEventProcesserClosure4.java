/*
 * Dialog handler whose only action, for any button, is to dismiss the dialog it belongs to.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserClosure4 implements DialogInterface.OnClickListener {
    final ItemEventProcesser owner;

    ItemEventProcesserClosure4(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
