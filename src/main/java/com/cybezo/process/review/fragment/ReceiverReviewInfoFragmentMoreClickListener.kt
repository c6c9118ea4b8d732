/*
 * Opens the review bottom menu and routes its item clicks to
 * ReceiverReviewInfoFragmentUpdateActionBar2Item, which receives this listener and reaches the
 * fragment through outerFragment.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

internal class ReceiverReviewInfoFragmentMoreClickListener(internal val outerFragment: ReceiverReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = SlidingMenuFactory(outerFragment.context).createReviewDialog()
        dialog.setOnMenuItemClickListener((ReceiverReviewInfoFragmentUpdateActionBar2Item(this)))
        // The cast needs the host activity to be an OptionDialogManagerImpl; the dialog tag is the
        // same one the owner fragment uses.
        dialog.show(outerFragment.baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
    }
}
