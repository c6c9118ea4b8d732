/*
 * Menu listener for the plus dialog. It passes the chosen entry's text to itemEventProcesser with
 * a personal-space location, then logs that text as an analytics event.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.model.SpaceType
import com.cybezo.model.space.SpaceLocation

internal class QiyuFolderFragmentShowPlusDialogClosure(private val fragment: QiyuFolderFragment) : MenuItemClickListener {

    override fun onMenuItemClick(bean: MenuItemBean, v: View, position: Int) {
        // The entry is identified only by its display text.
        fragment.itemEventProcesser.handleCreateMenuAction(SpaceLocation(SpaceType(SpaceType.Type.personal_space)), bean.text)
        AnalysisManager.logLittlePlus(fragment.context!!, bean.text)
    }
}
