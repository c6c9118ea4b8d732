/*
 * Forwards a menu item click to the outer listener's fragment, passing the clicked item, its view
 * and that fragment's director to handleMenuItem.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View

import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener

internal class FolderCollaberMenuItemClickListener(private val outer: FolderCollaberFragmentAddCollaberClickListener<*>) : MenuItemClickListener {
    override fun onMenuItemClick(bean: MenuItemBean, view: View, position: Int) {
        // The fragment is read through outer on every click rather than stored here.
        outer.fragment.handleMenuItem(bean, view, outer.fragment.director)
    }
}
