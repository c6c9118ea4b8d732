/*
 * Sends the back button through the activity's onBackPressed, so the usual back handling runs.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityBackClickListener(private val activity: SharePermissionNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
