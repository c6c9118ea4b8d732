/*
 * Handles taps on a department row in the space search results. It resolves the folder-list
 * service through ARouter, opens the folder list for the tapped department's space from the
 * fragment's activity, then records the click with its list position.
 */
package com.cybezo.file.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.department.Department
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

internal class SpaceSearchFragmentDepartmentClickListener(private val fragment: SpaceSearchFragment) : ItemClickListener<Department> {

    override fun onItemClick(view: View?, department: Department, position: Int) {
        (ARouter.getInstance().build("/folderlist/service/FolderListService").navigation() as IFolderListService).gotoFolderList(fragment.baseActivity, SpaceLocation(department), "")
        // The tracking key joins a fixed prefix with the id; for example, id 7 gives department_7.
        fragment.trackItemClick("department", position, "department_" + department.id)
    }
}
