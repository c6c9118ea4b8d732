package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener

internal class ActionBarMenuListener(val parentListener: OwnerApprovalInfoFragmentUpdateActionBarClosure) : MenuItemClickListener {
    override fun a(bean: MenuItemBean, v: View?, position: Int) {
        if (bean.text == parentListener.ownerFragment.getString(com.cybezo.msg.R.string.close_behavior_review)) {
            SimpleDialogBuilder.builder()
                    .b(parentListener.ownerFragment.getString(com.cybezo.msg.R.string.are_you_sure_to_close_behavior_review))
                    .e(parentListener.ownerFragment.getString(com.cybezo.msg.R.string.close_behavior_review))
                    .d(parentListener.ownerFragment.getString(com.cybezo.base.R.string.ask_next))
                    .a(ActionBarConfirmListener(this))
                    .a()
                    .show(parentListener.ownerFragment.baseActivity.supportFragmentManager, "close_approval_dialog")
        }
    }
}
