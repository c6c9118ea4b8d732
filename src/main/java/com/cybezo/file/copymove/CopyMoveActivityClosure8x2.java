/*
 * Dialog click listener that dismisses its dialog whichever button is pressed, holding a reference
 * to its owning closure.
 */
package com.cybezo.file.copymove;

import android.content.DialogInterface;

class CopyMoveActivityClosure8x2 implements DialogInterface.OnClickListener {
    final CopyMoveActivityClosure8 closure;

    CopyMoveActivityClosure8x2(CopyMoveActivityClosure8 closure) {
        this.closure = closure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
