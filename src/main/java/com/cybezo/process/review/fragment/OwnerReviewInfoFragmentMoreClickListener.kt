/*
 * Opens the review bottom menu and routes its item clicks to
 * OwnerReviewInfoFragmentUpdateActionBar2Item, which receives this listener and reaches the
 * fragment through outerFragment.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

internal class OwnerReviewInfoFragmentMoreClickListener(internal val outerFragment: OwnerReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = SlidingMenuFactory(outerFragment.context).createReviewDialog()
        dialog.setOnMenuItemClickListener((OwnerReviewInfoFragmentUpdateActionBar2Item(this)))
        // The cast needs the host activity to be an OptionDialogManagerImpl, or it throws
        // ClassCastException.
        dialog.show(outerFragment.baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
    }
}
