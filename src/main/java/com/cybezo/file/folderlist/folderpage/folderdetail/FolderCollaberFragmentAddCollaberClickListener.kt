/*
 * Handles a tap on the add-collaborator element. It builds a member-type dialog, attaches a menu
 * listener that holds this object, and shows the dialog under the add_collaber tag. The fragment's
 * base activity must be an OptionDialogManagerImpl, or the cast throws.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View

import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.difflist.ItemClickListener
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

internal class FolderCollaberFragmentAddCollaberClickListener<T>(internal val fragment: FolderCollaberFragment) : ItemClickListener<CommonElement> {
    override fun onItemClick(view: View, element: CommonElement, position: Int) {
        val dialog = SlidingMenuFactory(fragment.context).createMemberTypeDialog()
        dialog.setOnMenuItemClickListener(FolderCollaberMenuItemClickListener(this))
        dialog.show((fragment.baseActivity as OptionDialogManagerImpl)!!, "add_collaber")
    }
}
