/*
 * The OK button only dismisses the dialog; the result and finish happen in the dismiss listener,
 * which runs for this and for any other way of closing.
 */
package com.cybezo.file.copymove;

import android.content.DialogInterface;

class CopyMoveActivityCrossStorageOkClickListener implements DialogInterface.OnClickListener {
    final CopyMoveActivityMoveFinishedRunnable closure;

    CopyMoveActivityCrossStorageOkClickListener(CopyMoveActivityMoveFinishedRunnable closure) {
        this.closure = closure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
