/*
 * Collaborator row delegate in which a row tap asks the fragment's view model to open that
 * collaborator's detail; other row behaviour comes from CollaberItemDelegate.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.content.Context
import android.view.View

import com.cybezo.file.folderlist.adapters.delegates.CollaberItemDelegate
import com.cybezo.model.user.Collaber

class FolderCollaberFragmentCollaberItemDelegate(private val fragment: FolderCollaberFragment, context: Context) : CollaberItemDelegate(context) {
    override fun onItemClick(view: View, value: Collaber, position: Int) {
        fragment.viewModel.openCollaberDetail(value)
    }
}
