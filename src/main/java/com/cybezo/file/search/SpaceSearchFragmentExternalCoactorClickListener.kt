/*
 * Handles taps on an external-collaborator search result. It builds a space type from the item,
 * opens the folder list for that space location through the ARouter-resolved folder-list service,
 * and reports the click to the fragment with its position and an id-based key.
 */
package com.cybezo.file.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

internal class SpaceSearchFragmentExternalCoactorClickListener(private val fragment: SpaceSearchFragment) : ItemClickListener<DataTypes.ExternalCoactor> {

    override fun onItemClick(view: View?, item: DataTypes.ExternalCoactor, position: Int) {
        (ARouter.getInstance().build("/folderlist/service/FolderListService").navigation() as IFolderListService).gotoFolderList(fragment.baseActivity, SpaceLocation(SpaceType(item)), "")
        fragment.trackItemClick("department", position, "department_" + item.id)
    }
}
