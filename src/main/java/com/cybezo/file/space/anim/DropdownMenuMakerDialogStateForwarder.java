/*
 * Wraps an optional dialog-state listener for DropdownMenuMaker. Show and cancel events are
 * forwarded only when a listener was given. On dismiss, the maker's own dismiss always runs first,
 * even when the listener is null.
 */
package com.cybezo.file.space.anim;

import com.cybezo.widget.optiondialog.OptionDialog;

class DropdownMenuMakerDialogStateForwarder implements OptionDialog.OnDialogStateChangeListener {
    final DropdownMenuMaker maker;
    final OptionDialog.OnDialogStateChangeListener listener;

    DropdownMenuMakerDialogStateForwarder(DropdownMenuMaker maker, OptionDialog.OnDialogStateChangeListener listener) {
        this.maker = maker;
        this.listener = listener;
    }

    @Override
    public void onShow() {
        if (this.listener != null) {
            this.listener.onShow();
        }

    }

    @Override
    public void onDismiss() {
        this.maker.dismiss();
        if (this.listener != null) {
            this.listener.onDismiss();
        }

    }

    @Override
    public void onCancel() {
        if (this.listener != null) {
            this.listener.onCancel();
        }

    }
}
