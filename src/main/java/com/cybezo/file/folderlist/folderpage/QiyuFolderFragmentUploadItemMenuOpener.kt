/*
 * Opens the item menu for a tapped list item through the fragment's item event processor; the view
 * and position are not used.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.item.BaseItem

internal class QiyuFolderFragmentUploadItemMenuOpener(private val fragment: QiyuFolderFragment) : ItemClickListener<BaseItem> {

    override fun onItemClick(v: View, item: BaseItem, position: Int) {
        fragment.itemEventProcesser.openItemMenu(item)
    }
}
