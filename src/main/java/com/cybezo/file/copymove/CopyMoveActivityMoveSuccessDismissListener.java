/*
 * After the success message closes, puts the target location and moved item ids into a result
 * intent under "spaceLocation" and "itemMoved". It then sets RESULT_OK (-1), finishes the activity
 * and plays the slide-out-to-bottom transition, just as the cross-storage dismiss listener does.
 */
package com.cybezo.file.copymove;

import android.content.DialogInterface;
import android.content.Intent;

import com.cybezo.base.anim.CybezoAnimationUtils;

class CopyMoveActivityMoveSuccessDismissListener implements DialogInterface.OnDismissListener {
    final CopyMoveActivityMoveFinishedRunnable closure;

    CopyMoveActivityMoveSuccessDismissListener(CopyMoveActivityMoveFinishedRunnable closure) {
        this.closure = closure;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", this.closure.target);
        intent.putExtra("itemMoved", this.closure.typeIds);
        this.closure.activity.setResult(-1, intent);
        this.closure.activity.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this.closure.activity);
    }
}
