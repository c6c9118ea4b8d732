/*
 * Positive-button handler for the share permission warning. It opens the share link menu for the
 * observer's item, then closes the dialog.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserClosure5DialogListener implements DialogInterface.OnClickListener {
    final ItemEventProcesserClosure5 observer;

    ItemEventProcesserClosure5DialogListener(ItemEventProcesserClosure5 closure) {
        this.observer = closure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is BUTTON_POSITIVE. Other buttons match no branch here.
        if (which == -1) {
            this.observer.owner.showShareLinkMenu(this.observer.item);
            dialog.dismiss();
        }
    }
}
