/*
 * Click listener whose tap runs the activity's own back handling, the same path as the system back
 * button.
 */
package com.cybezo.process.review

import android.view.View

internal class ReviewAtInputActivityUpdateActionBarBuilderClosure : View.OnClickListener {

    private val activity: ReviewAtInputActivity

    constructor(activity: ReviewAtInputActivity) {
        this.activity = activity
    }

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
