/*
 * Handles taps in the behavior-review sliding menu. Only the close-review item opens a
 * confirmation dialog, and that dialog's button taps go to ActionBarConfirmListener.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener

/**
 * parentListener is a public val because ActionBarConfirmListener reads it to reach the owning
 * fragment.
 */
internal class ActionBarMenuListener(val parentListener: OwnerApprovalInfoFragmentUpdateActionBarClosure) : MenuItemClickListener {
    override fun onMenuItemClick(bean: MenuItemBean, v: View?, position: Int) {
        // Items are matched by their displayed text, so any other item, or a close_behavior_review
        // string that differs from the menu text, does nothing.
        if (bean.text == parentListener.ownerFragment.getString(com.cybezo.msg.R.string.close_behavior_review)) {
            SimpleDialogBuilder.builder()
                    .setContent(parentListener.ownerFragment.getString(com.cybezo.msg.R.string.are_you_sure_to_close_behavior_review))
                    .setOkText(parentListener.ownerFragment.getString(com.cybezo.msg.R.string.close_behavior_review))
                    .setCancelText(parentListener.ownerFragment.getString(com.cybezo.base.R.string.ask_next))
                    .setActionButtonClick(ActionBarConfirmListener(this))
                    .build()
                    .show(parentListener.ownerFragment.baseActivity.supportFragmentManager, "close_approval_dialog")
        }
    }
}
