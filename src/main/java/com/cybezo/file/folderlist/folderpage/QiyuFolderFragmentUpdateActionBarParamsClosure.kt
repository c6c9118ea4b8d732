/*
 * Click handler for the action bar title. It switches the right icon to the up arrow, then shows a
 * go-to-page dropdown that lists only the personal space, placed using the action bar's content
 * height. When the dropdown is dismissed, the icon goes back to the down arrow; the show and
 * cancel callbacks have empty bodies.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.file.R
import com.cybezo.file.space.anim.DropdownMenuMaker
import com.cybezo.model.SpaceType
import com.cybezo.widget.optiondialog.OptionDialog
import java.io.Serializable

internal class QiyuFolderFragmentUpdateActionBarParamsClosure(private val fragment: QiyuFolderFragment, private val actionLayoutManager : ActionLayoutManager) : View.OnClickListener {

    override fun onClick(v: View) {
        actionLayoutManager.setRightIcon(R.drawable.vector_arrow_up)
        val spaces = ArrayList<Serializable>()
        spaces.add(SpaceType(SpaceType.Type.personal_space))
        DropdownMenuMaker.getInstance().showGoToPage(fragment.baseActivity, fragment.fragmentManager, actionLayoutManager.getContentHeight(), spaces, object : OptionDialog.OnDialogStateChangeListener {
            override fun onShow() {

            }

            override fun onDismiss() {
                actionLayoutManager.setRightIcon(R.drawable.vector_arrow_down)
            }

            override fun onCancel() {

            }
        })
    }
}
