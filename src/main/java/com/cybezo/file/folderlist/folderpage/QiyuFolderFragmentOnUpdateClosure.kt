/*
 * Runnable that shows the common-use guide anchored to the action bar's mark action view. It does
 * nothing when the action layout manager or that view is null.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.common.UserGuide

internal class QiyuFolderFragmentOnUpdateClosure(private val fragment: QiyuFolderFragment) : Runnable {

    override fun run() {
        if (fragment.actionLayoutManager != null) {
            if (fragment.actionLayoutManager!!.getActionView(Action.mark) != null) {
                UserGuide.showCommonUseGuide(fragment.context, fragment.actionLayoutManager!!.getActionView(Action.mark))
            }
        }
    }
}
