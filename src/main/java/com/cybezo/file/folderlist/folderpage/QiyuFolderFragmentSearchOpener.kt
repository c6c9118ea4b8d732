/*
 * Handles a tap on the search header. It leaves select mode first, then routes to the search
 * activity with a personal-space location and the folder-space search action, using the
 * slide-bottom-in and no-change animation resources.
 */
package com.cybezo.file.folderlist.folderpage

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.base.list.SearchElement
import com.cybezo.difflist.ItemClickListener
import com.cybezo.file.R
import com.cybezo.model.SpaceType
import com.cybezo.model.space.SpaceLocation

internal class QiyuFolderFragmentSearchOpener(private val fragment: QiyuFolderFragment) : ItemClickListener<SearchElement> {

    override fun onItemClick(v: View, item: SearchElement, position: Int) {
        fragment.multiSelectPresenter.setSelectMode(false)
        ARouter.getInstance().build("/search/activity/SearchActivity")
                .withSerializable("spaceLocation", SpaceLocation(SpaceType(SpaceType.Type.personal_space)))
                .withAction("fangcloud.action.search.folder.space")
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change).navigation(fragment.context)
    }
}
