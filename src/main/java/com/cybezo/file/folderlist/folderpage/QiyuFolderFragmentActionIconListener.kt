/*
 * Reacts to action bar icon taps. Only the add action, compared by identity, opens the fragment's
 * plus dialog; other icons are ignored.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.actionbar.listener.OnActionIconClickListener

internal class QiyuFolderFragmentActionIconListener(private val fragment: QiyuFolderFragment) : OnActionIconClickListener {

    override fun onActionIconClick(v: View, been: ActionIconBeen) {
        if (Action.add === been.action) {
            fragment.showPlusDialog()
        }
    }
}
