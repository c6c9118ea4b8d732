/*
 * Action bar click listener that opens the behavior-review sliding menu and sends its item taps to
 * ActionBarMenuListener, which keeps this object to reach the fragment.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

internal class OwnerApprovalInfoFragmentUpdateActionBarClosure(val ownerFragment: OwnerApprovalInfoFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // show needs the host activity as OptionDialogManagerImpl, so the cast throws
        // ClassCastException if baseActivity is any other type.
        SlidingMenuFactory(ownerFragment.context).createBehaviorReviewDialog().apply {
            setOnMenuItemClickListener(ActionBarMenuListener(this@OwnerApprovalInfoFragmentUpdateActionBarClosure))
        }.show(ownerFragment.baseActivity as OptionDialogManagerImpl, "OwnerApprovalInfoFragment")
    }

}
