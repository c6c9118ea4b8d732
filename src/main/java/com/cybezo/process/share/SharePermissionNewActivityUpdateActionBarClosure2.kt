/*
 * Routes a click on its view to the activity's back press handling.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityUpdateActionBarClosure2(private val activity: SharePermissionNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
