/*
 * Click listener that forwards any click to the activity's back-press handling, so the control
 * acts like the back key.
 */
package com.cybezo.process.approval

import android.view.View

internal class ApprovalAtInputActivityUpdateActionBarBuilderClosure(private val activity: ApprovalAtInputActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
