/*
 * Tap listener for the search header that calls the view model's openCollabService; the tapped
 * element and position are not used.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View

import com.cybezo.base.list.SearchElement
import com.cybezo.difflist.ItemClickListener

internal class FolderCollaberFragmentSearchHeaderClickListener<T>(private val fragment: FolderCollaberFragment) : ItemClickListener<SearchElement> {
    override fun onItemClick(view: View, element: SearchElement, position: Int) {
        fragment.viewModel.openCollabService()
    }
}
