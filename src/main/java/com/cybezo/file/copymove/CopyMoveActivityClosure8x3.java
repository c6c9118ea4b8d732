/*
 * On dialog dismissal, sends RESULT_OK (-1) with the spaceLocation and itemMoved extras taken from
 * the closure, then closes the activity with a bottom slide-out animation.
 */
package com.cybezo.file.copymove;

import android.content.DialogInterface;
import android.content.Intent;

import com.cybezo.base.anim.CybezoAnimationUtils;

class CopyMoveActivityClosure8x3 implements DialogInterface.OnDismissListener {
    final CopyMoveActivityClosure8 closure;

    CopyMoveActivityClosure8x3(CopyMoveActivityClosure8 closure) {
        this.closure = closure;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", this.closure.target);
        intent.putExtra("itemMoved", this.closure.typeIds);
        // Finishing right after setResult delivers these extras to the caller.
        this.closure.activity.setResult(-1, intent);
        this.closure.activity.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this.closure.activity);
    }
}
