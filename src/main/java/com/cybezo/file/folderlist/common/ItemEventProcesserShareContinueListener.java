/*
 * Positive-button handler for the share permission dialog. It opens the owner's share link menu
 * for the observer's item and then dismisses the dialog.
 */
package com.cybezo.file.folderlist.common;

import android.content.DialogInterface;

class ItemEventProcesserShareContinueListener implements DialogInterface.OnClickListener {
    final ItemEventProcesserSharePermissionObserver observer;

    ItemEventProcesserShareContinueListener(ItemEventProcesserSharePermissionObserver closure) {
        this.observer = closure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For any button other than -1 (BUTTON_POSITIVE), this handler neither opens the menu nor
        // calls dismiss.
        if (which == -1) {
            this.observer.owner.showShareLinkMenu(this.observer.item);
            dialog.dismiss();
        }
    }
}
