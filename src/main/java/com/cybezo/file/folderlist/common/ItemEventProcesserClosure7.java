/*
 * Dialog handler that dismisses its dialog for any button and does nothing else.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserClosure7 implements DialogInterface.OnClickListener {
    final ItemEventProcesser owner;

    ItemEventProcesserClosure7(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
