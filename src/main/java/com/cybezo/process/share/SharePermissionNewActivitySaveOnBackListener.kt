/*
 * Handles the cancel action of the sheet shown on back: it closes the sheet, then either warns
 * that the new permission is invalid, asks for a new deadline when the due time fails its check,
 * or applies the permission and finishes.
 */
package com.cybezo.process.share

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.msg.R
import java.io.Serializable

class SharePermissionNewActivitySaveOnBackListener(private val activity: SharePermissionNewActivity, private val dialog: BottomSlidingNewDialog) : OnCancelClickedListener {
    override fun onCancelClicked(v: View) {
        dialog.dismiss()
        if (!activity.isNewPermissionValid) {
            activity.showToast(activity.getString(R.string.share_perms_valid_tips), ToastType.info)
        } else {
            if (!activity.isDueTimeValid(activity.newPermission.dueTime)) {
                activity.showExpiredDiedLineSettingDialog()
            } else {
                activity.showToast(activity.getString(R.string.permission_has_updated), ToastType.info)
                // The link returned by applyTo replaces sharedLink, and that updated link is
                // returned under the SharedLink extra with RESULT_OK.
                activity.sharedLink = activity.newPermission.applyTo(activity.sharedLink)
                val intent = Intent()
                intent.putExtra("SharedLink", activity.sharedLink as Serializable)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
