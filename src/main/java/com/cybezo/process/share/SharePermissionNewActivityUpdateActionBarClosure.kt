/*
 * Handles the action bar confirm on the new permission screen by checking in order. An invalid
 * permission shows a tip, and an invalid due time opens the deadline dialog. An unchanged
 * permission closes the screen with RESULT_CANCELED. Otherwise the new permission is applied to
 * the shared link and returned.
 */
package com.cybezo.process.share

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.msg.R
import java.io.Serializable

class SharePermissionNewActivityUpdateActionBarClosure(private val activity: SharePermissionNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isNewPermissionValid) {
            activity.showToast(activity.getString(R.string.share_perms_valid_tips), ToastType.info)
        } else if (!activity.isDueTimeValid(activity.newPermission.dueTime)) {
            activity.showExpiredDiedLineSettingDialog()
        } else if (!activity.isPermissionChanged) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        } else {
            activity.showToast(activity.getString(R.string.permission_has_updated), ToastType.info)
            // The applied link replaces the activity's copy before it is sent back under
            // "SharedLink".
            activity.sharedLink = activity.newPermission.applyTo(activity.sharedLink)
            val intent = Intent()
            intent.putExtra("SharedLink", activity.sharedLink as Serializable)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
