/*
 * Confirm handler of the back-press dialog. It closes the dialog, reports RESULT_CANCELED and
 * finishes the activity, so edits held in newPermission are dropped and the shared link is left
 * unchanged.
 */
package com.cybezo.process.share

import android.app.Activity
import android.view.View
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener

class SharePermissionNewActivityOnBackPressedClosure(private val activity: SharePermissionNewActivity, private val dialog: BottomSlidingNewDialog) : OnConfirmClickedListener {
    override fun onConfirmClicked(v: View) {
        dialog.dismiss()
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }
}
