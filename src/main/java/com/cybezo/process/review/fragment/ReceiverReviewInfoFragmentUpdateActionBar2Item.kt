/*
 * Handles taps on the review receiver's action-bar menu, following the same path as the owner
 * variant but reaching the fragment through the receiver listener. The tapped item's text picks
 * the branch. Editing visitors copies the current visitors and opens a contact picker that allows
 * several choices. Closing the review asks for confirmation first. Text that matches neither
 * string falls through silently.
 */
package com.cybezo.process.review.fragment

import android.view.View

import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.review.widget.AddReviewVisitorFragment
import com.cybezo.base.R as BaseR

internal class ReceiverReviewInfoFragmentUpdateActionBar2Item(internal val parentListener: ReceiverReviewInfoFragmentMoreClickListener) : MenuItemClickListener {

    override fun onMenuItemClick(bean: MenuItemBean, view: View, position: Int) {
        // The text is compared with freshly resolved resource strings, so a menu label built from
        // a different string would match no branch.
        val text = bean.text
        if (text == parentListener.outerFragment.getString(R.string.edit_visitor)) {
            val visitors = ArrayList<User>()
            // The visitors are copied into a new list rather than handed over directly, and the
            // copy stays empty when the process or its visitors are null.
            if (parentListener.outerFragment.reviewProcess != null && parentListener.outerFragment.reviewProcess!!.visitors != null) {
                visitors.addAll(parentListener.outerFragment.reviewProcess!!.visitors)
            }
            EditMemberPresenter.startContactSelect(parentListener.outerFragment, visitors, null, ContactSelectParams
                    .builder()
                    .setAllowMultiple(true)
                    .build())
        } else if (text == parentListener.outerFragment.getString(R.string.close_review)) {
            val dialog = SimpleDialogBuilder.builder()
                    .setContent(parentListener.outerFragment.getString(R.string.are_you_sure_to_close_review))
                    .setOkText(parentListener.outerFragment.getString(R.string.close_review))
                    .setCancelText(parentListener.outerFragment.getString(BaseR.string.ask_next))
                    .setActionButtonClick(ReceiverReviewInfoFragmentUpdateActionBar2ItemDialog(this))
                    .build()
            dialog.show(parentListener.outerFragment.baseActivity.supportFragmentManager, "close_review_dialog")
        }
    }
}
