/*
 * Opens the sort dialog from a click. Select mode is turned off, and the dialog is built with the
 * saved file sort as its default and then shown. Its menu listener then acts on whichever entry
 * the user picks.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.framework.BaseActivity
import com.cybezo.file.R
import com.cybezo.model.config.SettingProvider

internal class QiyuFolderFragmentSortDialogOpener(private val fragment: QiyuFolderFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.multiSelectPresenter.setSelectMode(false)
        val defaultSort = SettingProvider.getFileSort()
        val dialog = SlidingMenuFactory(fragment.context).createSortOnlyDialog(defaultSort)
        dialog.show(fragment.activity as BaseActivity, "sortDialog")
        dialog.setOnMenuItemClickListener(object : MenuItemClickListener {
            override fun onMenuItemClick(bean: MenuItemBean, v: View, position: Int) {
                // The multiple-select entry is matched by its label text and turns select mode on.
                // Other check-type entries are sort choices, and entries of any other type do
                // nothing.
                if (fragment.getString(R.string.multiple_select) == bean.text) {
                    fragment.multiSelectPresenter.setSelectMode(true)
                } else if (bean.type === MenuItemBean.MenuType.check) {
                    // store the chosen sort order and reload the list with it
                    SettingProvider.saveFileSort(fragment.itemEventProcesser.resolveSortRule(bean))
                    fragment.loadItems(true, false)
                }
            }
        })
    }
}
